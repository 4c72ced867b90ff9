/*
 * Turns the MenuData list into card rows for a RecyclerView, binding each row's icon and title and
 * giving its card a click listener. The listener reads the tapped item's title and starts the
 * activity whose title it matches, ignoring case, through the stored Context. The titles built by
 * the caller therefore act as routing keys.
 */
package melvivex.user.epaymentnas;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuHolder> {
    /**
     * Kept by reference, not copied; the adapter reads it on every bind and every tap.
     */
    private List<MenuData> mMenuList;
    private Context mContext;

    /**
     * context must be able to start activities; Menu passes itself.
     */
    MenuAdapter(Context context, List<MenuData> menuList){
        mContext = context;
        mMenuList = menuList;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only for layout parameters.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_item_row,viewGroup,false);
        MenuHolder viewHolder = new MenuHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MenuHolder menuHolder, final int position) {
        // menuPic is a drawable resource id and is set directly as the image.
        menuHolder.mImage.setImageResource(mMenuList.get(position).menuPic);
        menuHolder.mTitle.setText(mMenuList.get(position).menuName);

        // A fresh listener is set on each bind, replacing the one from the row's previous item,
        // and it captures that bind's position.
        menuHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            String menuValue;
            @Override
            public void onClick(View view) {

                menuValue = mMenuList.get(position).menuName;

                // The checks are separate ifs, not an else-if chain, so a title matching none of
                // them starts nothing. The titles compared here are distinct, so at most one
                // activity starts per tap.
                if(menuValue.equalsIgnoreCase("register agent")){
                    final Intent intent = new Intent(mContext,
                            Reg2.class);
                    mContext.startActivity(intent);
                }

                if (menuValue.equalsIgnoreCase("Electricity Bills")) {
                    final Intent intent = new Intent(
                            mContext,
                            BillerDetails.class
                    );
                    mContext.startActivity(intent);
                }

                if (menuValue.equalsIgnoreCase("Printer Setup")) {
                    final Intent intent = new Intent(
                            mContext,
                            Printer2.class
                    );
                    mContext.startActivity(intent);
                }

                if (menuValue.equalsIgnoreCase("Settings/Help")) {
                    final Intent intent = new Intent(
                            mContext,
                            SettingsHome.class
                    );
                    mContext.startActivity(intent);
                }

                if (menuValue.equalsIgnoreCase("Transfer Money")) {
                    final Intent intent = new Intent(mContext,
                            BankDetails.class);
                    mContext.startActivity(intent);
                }

                if(menuValue.equalsIgnoreCase("Data Bundles")){
                    final Intent intent = new Intent(mContext,
                            DataDetails.class);
                    mContext.startActivity(intent);
                }

                if(menuValue.equalsIgnoreCase("Pay Bills")){
                    final Intent intent = new Intent(mContext,
                            Validate.class);
                    mContext.startActivity(intent);
                }

                if(menuValue.equalsIgnoreCase("Airtime")){
                    final Intent intent = new Intent(mContext,
                            AirtimeDetails.class);
                    mContext.startActivity(intent);
                }

                if(menuValue.equalsIgnoreCase("Account History")){
                    final Intent intent = new Intent(mContext,
                            TransactionStatus2.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMenuList.size();
    }
}
