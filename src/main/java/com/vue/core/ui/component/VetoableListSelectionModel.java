/*
 * Extends DefaultListSelectionModel so that setSelectionInterval, addSelectionInterval,
 * removeSelectionInterval and clearSelection go through only when each registered validator allows
 * it. A refused call is dropped silently: nothing is thrown and the selection stays as it was.
 * Validators are asked afresh on every call.
 */
package com.vue.core.ui.component;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultListSelectionModel;

/**
 * A list selection model whose selection changes its validators may refuse.
 */
public class VetoableListSelectionModel extends DefaultListSelectionModel {

    private static final long serialVersionUID = 1L;

    /** Decides whether the selection may change. */
    public interface SelectionValidator {
        boolean isSelectionAllowed();
    }

    /**
     * CopyOnWriteArrayList lets a validator be added while allowed is iterating, without a
     * ConcurrentModificationException.
     */
    private final List<SelectionValidator> validators = new CopyOnWriteArrayList<SelectionValidator>();

    public void addSelectionValidator(SelectionValidator validator) {
        validators.add(validator);
    }

    /**
     * Stops at the first validator that refuses; with no validators every change is allowed.
     */
    private boolean allowed() {
        for (SelectionValidator validator : validators) {
            if (!validator.isSelectionAllowed()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setSelectionInterval(int index0, int index1) {
        if (allowed()) {
            super.setSelectionInterval(index0, index1);
        }
    }

    @Override
    public void addSelectionInterval(int index0, int index1) {
        if (allowed()) {
            super.addSelectionInterval(index0, index1);
        }
    }

    @Override
    public void removeSelectionInterval(int index0, int index1) {
        if (allowed()) {
            super.removeSelectionInterval(index0, index1);
        }
    }

    @Override
    public void clearSelection() {
        if (allowed()) {
            super.clearSelection();
        }
    }

}
