package vue.exam.driver.control.evaluators.vantage;

import com.vantage.iws.IntellimetricResult;

/**
 * The scores the remote essay-scoring engine gave one essay.
 */
public interface IWSResponse {

	void configure(IntellimetricResult result);

	double[] getDimensionalScores();

	String getEssayResponseID();

	String getFlaggedCode();

	double getHolisticScore();

	String getResultCode();
}
