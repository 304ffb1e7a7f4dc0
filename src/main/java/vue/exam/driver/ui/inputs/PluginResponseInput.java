package vue.exam.driver.ui.inputs;

import com.vue.exam.module.ui.ResponseDescriptor;

/**
 * A value reported by a plugin response component, with the type the component reported.
 */
public class PluginResponseInput implements InputDescriptor {

	private final String ident;
	private final String reportedType;
	private final String value;

	/**
	 * Private, so that every instance takes its ident and reported type from a component's
	 * descriptor.
	 */
	private PluginResponseInput(String ident, String reportedType, String value) {
		this.ident = ident;
		this.reportedType = reportedType;
		this.value = value;
	}

	/** The value the component's descriptor holds. */
	public static PluginResponseInput fromDescriptor(ResponseDescriptor descriptor) {
		return new PluginResponseInput(descriptor.getIdent(), descriptor.getReportedType(), descriptor.getValue());
	} // fromDescriptor

	/** Another value of the type of the component's descriptor. */
	public static PluginResponseInput fromDescriptor(ResponseDescriptor descriptor, String value) {
		// Keeps the descriptor's ident and type but logs the given value instead of the
		// descriptor's.
		return new PluginResponseInput(descriptor.getIdent(), descriptor.getReportedType(), value);
	} // fromDescriptor

	/** @return the ident of the response the component reported the value for */
	public String getIdent() {
		return ident;
	} // getIdent

	public String getReportedType() {
		return reportedType;
	} // getReportedType

	public String getValue() {
		return value;
	} // getValue

	@Override
	public String getInputAsString() {
		return value;
	} // getInputAsString
}
