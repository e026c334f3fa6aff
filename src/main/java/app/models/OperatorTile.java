package app.models;

import model.TransactionMenuItem;

/** One service tile of the home grid; the click handler routes by its id. */
public class OperatorTile extends TransactionMenuItem {

    public OperatorTile(int id, int iconRes, String label, String code) {
        super(id, iconRes, label, code);
    }
}
