package app.requests;

import android.content.Context;

import java.util.List;

import app.models.OperatorTile;

/** The home screen's grid of service tiles. */
public class TileAdapter extends TransactionGridAdapter {

    public TileAdapter(Context context, List<OperatorTile> tiles, String extra) {
        super(context, tiles, extra);
    }
}
