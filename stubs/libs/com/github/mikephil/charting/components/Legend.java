// Stands in for MPAndroidChart's Legend: the row of colour forms and labels under a chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm {
        /**
         * Lacks the library's LINE form.
         */
        SQUARE, CIRCLE
    }

    private LegendForm form = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }
}
