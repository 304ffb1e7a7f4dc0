package vue.exam.driver.control.items;

/**
 * The file of an external item's content: its file name and the support file it is found in.
 */
public final class GroovySourceInterpreter {

	private String fileName;
	private String supportFileReference;

	public String getFileName() {
		return fileName;
	} // getFileName

	public void setFileName(String fileName) {
		this.fileName = fileName;
	} // setFileName

	public String getSupportFileReference() {
		return supportFileReference;
	} // getSupportFileReference

	public void setSupportFileReference(String supportFileReference) {
		this.supportFileReference = supportFileReference;
	} // setSupportFileReference
}
