/*
 * Holds the three views of one menu tile, looked up once when the row is created so that binding
 * can set the image, title and card without searching again.
 */
package melvivex.user.epaymentnas;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One menu tile of recyclerview_item_row: its card, icon and title.
 */
public class MenuHolder extends RecyclerView.ViewHolder {
    ImageView mImage;
    TextView mTitle;
    CardView mCardView;

    public MenuHolder(View itemView) {
        super(itemView);
        mImage = itemView.findViewById(R.id.image);
        mTitle = itemView.findViewById(R.id.title);
        mCardView = itemView.findViewById(R.id.card_view);
    }
}
