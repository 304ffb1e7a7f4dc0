package vue.exam.driver.control.evaluators.vantage;

import com.vantage.iws.IntellimetricResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * Sends essays to the remote essay-scoring engine over HTTP. The request and the
 * answer are property lists: the request holds the command, the prompt code and
 * the essay text; the answer the result and flagged codes, the response id, the
 * holistic score and the comma-separated dimensional scores.
 */
public final class CommunicationChannel {

	private static final Category LOG = Logger.getLogger(CommunicationChannel.class);

	private final String serviceAddress;

	CommunicationChannel(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}

	/**
	 * Sends the request once and hands the answer to it.
	 * @param timeout the time allowed, in milliseconds
	 * @return whether the engine answered
	 */
	public boolean send(IWSRequest request, long timeout) {
		final Properties out = new Properties();
		out.setProperty("command", request.getCommand());
		out.setProperty("promptCode", request.getPromptCode());
		out.setProperty("essayText", request.getEssayText());
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(serviceAddress).openConnection();
			connection.setConnectTimeout((int) Math.min(Integer.MAX_VALUE, timeout));
			connection.setReadTimeout((int) Math.min(Integer.MAX_VALUE, timeout));
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			final OutputStream body = connection.getOutputStream();
			try {
				out.store(body, null);
			} finally {
				body.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LOG.warn("scoring service answered " + connection.getResponseCode());
				return false;
			}
			final Properties in = new Properties();
			final InputStream answer = connection.getInputStream();
			try {
				in.load(answer);
			} finally {
				answer.close();
			}
			final IWSResponse response = new IWSResponseImpl();
			response.configure(toResult(in));
			request.setResult(response);
			return true;
		} catch (IOException | RuntimeException e) {
			LOG.warn("scoring service not reached: " + e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	} // send

	private static IntellimetricResult toResult(Properties in) {
		final IntellimetricResult result = new IntellimetricResult();
		result.setResultCode(in.getProperty("resultCode", ""));
		result.setFlaggedCode(in.getProperty("flaggedCode", ""));
		result.setEssayResponseID(in.getProperty("essayResponseID", ""));
		result.setHolisticScore(Double.parseDouble(in.getProperty("holisticScore", "0")));
		final String dimensions = in.getProperty("dimensionalScores", "").trim();
		final String[] parts = dimensions.isEmpty() ? new String[0] : dimensions.split(",");
		final double[] scores = new double[parts.length];
		for (int i = 0; i < parts.length; i++) {
			scores[i] = Double.parseDouble(parts[i].trim());
		}
		result.setDimensionalScores(scores);
		return result;
	} // toResult
}
