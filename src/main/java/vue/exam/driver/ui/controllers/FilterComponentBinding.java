/*
 * Binds one filter input component to the content components it covers and exposes the pair as an
 * InputSlot. createAll builds one binding per ChoiceInputSpec. It takes the combo at the spec's
 * rank and the components at the spec's indices, and registers the ListController as the combo's
 * listener. For combo-box filters it fills the combo with the filter table's rows, led by the
 * controller's empty choice. Descriptor, attach and required calls are forwarded to the wrapped
 * component, and reset drops every reference the binding holds.
 */
package vue.exam.driver.ui.controllers;

import java.util.Arrays;
import java.util.List;

import vue.exam.core.util.FilterType;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.InputComponent;
import vue.exam.driver.ui.inputs.ComboBoxInput;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.TransferablePairInput;

final class FilterComponentBinding implements InputSlot {

	private final String key;
	private final String title;
	private InputComponent component;
	private final ExamContentComponent[] components;
	private final String group;

	FilterComponentBinding(String key, InputComponent component,
			ExamContentComponent[] components, String group, String title) {
		this.key = key;
		this.component = component;
		// The array is cloned, so the caller's later writes to its array do not reach this
		// binding, and reset's fill does not clear the caller's array.
		this.components= components.clone();
		this.group = group;
		this.title = title;
	}

	@Override
	public boolean accepts(Object simulation) {
		// A null simulation returns false before any equals call; otherwise a match on the main
		// component or on any covered component is enough.
		if (simulation == null) {
			return false;
		}
		if (simulation.equals(component)) {
			return true;
		}
		for (Object o : components) {
			if (simulation.equals(o)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getLabel() {
		return key;
	}

	@Override
	public String getCode() {
		// The label comes from the spec's label and the code from the spec's title (code)
		// argument, as wired in createAll.
		return title;
	}

	@Override
	public InputDescriptor getDescriptor() {
		return component.getInputDescriptor();
	}

	public InputComponent getComponent() {
		return component;
	}

	@Override
	public String getHint() {
		// The group doubles as the filter table name that createAll and RowInputLoader look up.
		return group;
	}

	@Override
	public boolean isReadOnly() {
		// The slot always reports read-only, whatever readOnly flag attach was given.
		return true;
	}

	@Override
	public void reset() {
		Arrays.fill(components, null);
		component = null;
	}

	@Override
	public void setDescriptor(InputDescriptor md) {
		component.setInputDescriptor(md);
	}

	@Override
	public void attach(InputDescriptor md, boolean readOnly) {
		component.applyInputDescriptor(md, readOnly);
	}

	@Override
	public void setRequired(boolean required) {
		// Being required is expressed only as the component's enabled state.
		component.setEnabledState(required);
	}

	/**
	 * Every icSpecs entry must be a ChoiceInputSpec, each spec's rank and indices must be valid
	 * positions in icComponents, and the entry at the rank must be an InputComponent, or a cast or
	 * index exception is thrown.
	 */
	static FilterComponentBinding[] createAll(InputSlot[] icSpecs,
			ListController listController, ExamContentComponent[] icComponents) {
		FilterComponentBinding[] slotComponentsArray = new FilterComponentBinding[icSpecs.length];
		for (int z = 0, len = slotComponentsArray.length; z < len; z++) {
			// get spec and combo box
			ChoiceInputSpec icSpec = (ChoiceInputSpec) icSpecs[z];
			// For example, rank 2 selects icComponents[2] as the combo.
			InputComponent icCombo = (InputComponent) icComponents[icSpec.getRank()];

			// for each of spec's indices put component in composite array
			int[] spIndices = icSpec.getIndices();
			ExamContentComponent[] slotComponents = new ExamContentComponent[spIndices.length];
			icCombo.addListener(listController);
			for (int j = 0, nIndices = spIndices.length; j < nIndices; j++) {
				// For example, indices {4, 5} give slotComponents = {icComponents[4],
				// icComponents[5]}.
				slotComponents[j] = icComponents[spIndices[j]];
			}
			// create slot-components element
			slotComponentsArray[z] = new FilterComponentBinding(icSpec.getLabel(), icCombo,
					slotComponents, icSpec.getHint(), icSpec.getCode());
			// init the combobox
			if (icSpec.getFilterType().equals(FilterType.COMBO_BOX)) {
				// The filter table is named by the binding's hint, and its rows become the combo's
				// choices.
				List values = listController.getFilterTable(
						slotComponentsArray[z].getHint()).getRowInputs(null, null);
				TransferablePairInput emptyChoice = listController.emptyChoice;
				// The empty choice is inserted first and passed as the initial selection;
				// RowInputLoader skips any combo whose selection is still this value.
				values.add(0, emptyChoice);

				icCombo.applyInputDescriptor(new ComboBoxInput(
						emptyChoice, values), false);
			}
			// set enabled
			icCombo.setEnabledState(listController.isInteractive());
		}
		return slotComponentsArray;
	}

}
