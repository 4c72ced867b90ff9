/*
 * Binds Results rows into status_item cards for a RecyclerView. Each bind fills the labels,
 * colours the card by status, splits the Date text into a date line and a time line, and applies
 * two asset typefaces. A tap stores the row in Settlement.selected and opens SettleDetails. Holder
 * looks up the card's views once, and two static-style helpers return English ordinal suffixes for
 * a day of the month.
 */
package melvivex.user.epaymentnas;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.Holder> {
    /**
     * The list is held by reference, and Settlement builds a new adapter for each page it loads.
     */
    List<Results> list;

    public StatusAdapter(List<Results> list) {

        this.list = list;

    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.status_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        holder.settle.setText("Settlement Date: "+ list.get(holder.getAdapterPosition()).Category);
        holder.transaction.setText("Product Name: "+list.get(holder.getAdapterPosition()).TransactionType);
        holder.status.setText("Transaction Status: " +list.get(holder.getAdapterPosition()).Status);
        holder.account.setText("Identification Number: "+list.get(holder.getAdapterPosition()).Bacc);
        holder.amount.setText("Amount: ₦"+list.get(holder.getAdapterPosition()).Amount);
        holder.fee.setText("Fee: ₦"+list.get(holder.getAdapterPosition()).Fee);
        holder.reference.setText("Ref: "+list.get(holder.getAdapterPosition()).Reference);

        // A status containing "action" turns the card red; any other keeps it white.
        if(list.get(holder.getAdapterPosition()).Status.contains("action")) {

            holder.mCardView.setCardBackgroundColor(Color.RED);
        } else {
            holder.mCardView.setCardBackgroundColor(Color.WHITE);
        }

        try {


            // Date must match "yyyy-MM-dd HH:mm:ss". A time of 14:05:00 shows as "02:05 PM" in an
            // English locale, and the date line uses the day, the full month name and the year.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(list.get(holder.getAdapterPosition()).Date);
            SimpleDateFormat tm = new SimpleDateFormat("hh:mm a");
            String time = tm.format(date);
            SimpleDateFormat ft = new SimpleDateFormat("dd-MMMM-yyyy");
            String strdate= ft.format(date);
            holder.date.setText("Date: "+strdate);
            holder.time.setText("Time: "+time);


        } catch (ParseException e) {
            // When parsing fails, only a log line is written and the date and time views are left
            // unchanged.
            Log.e("catch", e.toString());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row is looked up at click time, so it follows any position changes since
                // binding. SettleDetails reads Settlement.selected.
                Settlement.selected = list.get(holder.getAdapterPosition());


                Intent i = new Intent(v.getContext(), SettleDetails.class);

                v.getContext().startActivity(i);


            }
        });

        // Each bind loads the font files from assets again through Typeface.createFromAsset.
        BookFont(holder, holder.amount);
        BookFont(holder, holder.transaction);
        BookFont(holder, holder.reference);
        BookFont(holder, holder.fee);
        MediumFont(holder, holder.date);
        MediumFont(holder, holder.settle);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static String dateSuffix (Calendar cal) {
        int date = cal.get(Calendar.DAY_OF_MONTH);
        String suffix;

        // The last digit picks the suffix, with 11, 12 and 13 sent to "th". For example, 21 gives
        // "st", 12 gives "th" and 23 gives "rd".
        switch (date % 10) {
            case 1:
                suffix = (date != 11) ? "st" : "th";
                break;
            case 2:
                suffix = (date != 12) ? "nd" : "th";
                break;
            case 3:
                suffix = (date != 13) ? "rd" : "th";
                break;
            default:
                suffix = "th";
                break;
        }

        return suffix;
    }


    /**
     * Holds the card's views so onBindViewHolder does not look them up on every bind.
     */
    public class Holder extends RecyclerView.ViewHolder {

        CardView mCardView;
        TextView settle,fee, date,transaction,account,status,reference, amount, time;
        public Holder(@NonNull View view) {
            super(view);



mCardView = view.findViewById(R.id.cardView);
            fee = view.findViewById(R.id.fee);
            settle = view.findViewById(R.id.settle);
            date = view.findViewById(R.id.date);
            transaction = view.findViewById(R.id.transaction);
            account = view.findViewById(R.id.account);
            status =  view.findViewById(R.id.status);
            reference = view.findViewById(R.id.reference);
            amount =    view.findViewById(R.id.amount);
            time =    view.findViewById(R.id.time);
        }
    }


    /**
     * Lists every non-"th" day on its own. For example, 22 gives "nd", while 13 and 30 fall to
     * "th".
     */
    public String getDateSuffix( int day) {

        switch (day)
        {
            case 1:
            case 21:
            case 31:
                return "st";
            case 2:
            case 22:
                return "nd";
            case 3:
            case 23:
                return "rd";
            default:
                return "th";

        }
    }

    public void BookFont(Holder holder, TextView mTextView){
        Typeface bookTypeface =Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "font/AvenirLTStd_Book.otf");
        mTextView.setTypeface(bookTypeface);}

    public void MediumFont(Holder holder, TextView mTextView){
        Typeface bookTypeface =Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "font/AvenirLTStd_Medium.otf");
        mTextView.setTypeface(bookTypeface);}


}
