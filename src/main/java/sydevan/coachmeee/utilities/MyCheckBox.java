package sydevan.coachmeee.utilities;

import android.widget.CheckBox;

/**
 * Pairs an Android CheckBox with a string ID.
 */
public class MyCheckBox {

    public CheckBox checkBox;
    public String id;

    /**
     * Erstellt eine eigene CheckBox, die eine Checkbox von Android mit einer ID umgibt
     *
     * @param checkbox die Checkbox
     * @param id       die ID
     */
    public MyCheckBox(CheckBox checkbox, String id) {
        this.checkBox = checkbox;
        this.id = id;
    }
}
