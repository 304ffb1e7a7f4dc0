package com.vantage.iws;

/**
 * Small working replacement of the result type of an outside essay-scoring web service
 * (not served by any registry): a plain holder of the scores and codes of one essay.
 */
public class IntellimetricResult {

    private double[] dimensionalScores = new double[0];
    private String essayResponseID = "";
    private String flaggedCode = "";
    private double holisticScore;
    private String resultCode = "";

    public double[] getDimensionalScores() {
        return dimensionalScores.clone();
    }

    public void setDimensionalScores(double[] dimensionalScores) {
        this.dimensionalScores = dimensionalScores == null ? new double[0] : dimensionalScores.clone();
    }

    public String getEssayResponseID() {
        return essayResponseID;
    }

    public void setEssayResponseID(String essayResponseID) {
        this.essayResponseID = essayResponseID;
    }

    public String getFlaggedCode() {
        return flaggedCode;
    }

    public void setFlaggedCode(String flaggedCode) {
        this.flaggedCode = flaggedCode;
    }

    public double getHolisticScore() {
        return holisticScore;
    }

    public void setHolisticScore(double holisticScore) {
        this.holisticScore = holisticScore;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
