/*
 * Binds a list of Results records into transaction_item cards in a RecyclerView. For each row it
 * fills the labels, colours the card by status, reformats the date and time, and sets asset fonts.
 * Holder caches each card's views once per inflation, and onBindViewHolder reads the record at the
 * holder's adapter position. Tapping a card stores that record in TransactionStatus2.selected and
 * then opens TransactionDetails, which reads it from there. Two helpers turn a day of the month
 * into an English ordinal suffix.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AllAdapter extends RecyclerView.Adapter<AllAdapter.Holder> {
    /**
     * The caller's list reference is kept. Item count and every bind read from it, so the caller's
     * later changes to it appear only as rows are rebound.
     */
    List<Results> list;

    public AllAdapter(List<Results> list) {
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // gives the row its layout params.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {

        // Fields are joined to their labels as plain text, so a null field shows as "null".
        holder.transaction.setText("Product Name: "+list.get(holder.getAdapterPosition()).TransactionType);
        holder.status.setText("Transaction Status: "+list.get(holder.getAdapterPosition()).Status);

        holder.account.setText("Identification Number: "+list.get(holder.getAdapterPosition()).Bacc);
        // Amount and fee are shown as the raw strings from the record, with the naira sign and no
        // number formatting.
        holder.amount.setText("Amount: ₦"+list.get(holder.getAdapterPosition()).Amount);
        holder.fee.setText("Fee: ₦"+list.get(holder.getAdapterPosition()).Fee);
        holder.reference.setText("Ref: "+list.get(holder.getAdapterPosition()).Reference);

        // The match is case-sensitive and on any substring, so any status containing "action"
        // turns the card red. The white branch is needed because a recycled holder would otherwise
        // keep the red of an earlier row.
        if(list.get(holder.getAdapterPosition()).Status.contains("action")){
           holder.mCardView.setCardBackgroundColor(Color.RED);
        } else {
           holder.mCardView.setCardBackgroundColor(Color.WHITE);
        }

        try
        {
            // The stored date must look like "yyyy-MM-dd HH:mm:ss". A time of 14:05:00 becomes
            // "02:05 PM" with the default locale's marker, and the date is rewritten as day, full
            // month name and year.
            SimpleDateFormat initFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dt1=initFormat.parse(list.get(holder.getAdapterPosition()).Date);
            SimpleDateFormat postFormater = new SimpleDateFormat("hh:mm a");
            String newTimeStr = postFormater.format(dt1);
            SimpleDateFormat postFormater2 = new SimpleDateFormat("dd-MMMM-yyyy");
            String newDateStr = postFormater2.format(dt1);
            holder.date.setText("Date: " + newDateStr);
            holder.time.setText("Time: " + newTimeStr);
        }
        catch(ParseException pe)
        {
            // On a parse failure the error is only logged. The date and time views keep their
            // previous text, which in a recycled holder belongs to another row.
            Log.e("catch",pe.toString());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The detail screen takes its record from this static field, so it must be set
                // before the activity starts.
                TransactionStatus2.selected=list.get(holder.getAdapterPosition());
                Intent intent = new Intent(v.getContext(), TransactionDetails.class);
                v.getContext().startActivity(intent);
            }
        });

        // Fonts are loaded from assets on every bind. Status, account and time are not touched
        // here, so they keep the layout's typeface.
        BookFont(holder,holder.amount);
        BookFont(holder,holder.transaction);
        BookFont(holder,holder.reference);
        BookFont(holder,holder.fee);
        MediumFont(holder,holder.date);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks at the last digit of the day. Days 11, 12 and 13 fall through to "th". For example, 22
     * gives 2 and "nd", while 12 gives "th".
     */
    public static String dateSuffix(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        switch (day % 10) {
            case 1:
                if(day!=11)
                    return "st";
                break;
            case 2:
                if(day!=12)
                    return "nd";
                break;
            case 3:
                if(day!=13)
                    return "rd";
                break;
            default:
                break;
        }
        return "th";
    }

    /**
     * Lists each day explicitly. Any day not listed, including 11 to 13, gives "th".
     */
    public String getDateSuffix(int day) {
        switch (day) {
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



    /**
     * Each call builds a new Typeface from the asset file.
     */
    public void BookFont(Holder holder, TextView textView) {

        Typeface tf = Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "font/AvenirLTStd_Book.otf");
        textView.setTypeface(tf);
    }
    public void MediumFont(Holder holder, TextView textView) {

        Typeface tf = Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "font/AvenirLTStd_Medium.otf");
        textView.setTypeface(tf);
    }

    /**
     * Looks up the card and its text views by id once, when the row is inflated, so binding only
     * sets values.
     */
    public class Holder extends  RecyclerView.ViewHolder{
         CardView mCardView;
        TextView fee,date,transaction,account,status,reference,amount,time;
        public Holder(View itemView) {
            super(itemView);
            mCardView = itemView.findViewById(R.id.cardView);
            fee=itemView.findViewById(R.id.fee);
            date=itemView.findViewById(R.id.date);
            transaction=itemView.findViewById(R.id.transaction);
            account=itemView.findViewById(R.id.account);
            status=itemView.findViewById(R.id.status);
            reference=itemView.findViewById(R.id.reference);
            amount=itemView.findViewById(R.id.amount);
            time=itemView.findViewById(R.id.time);

        }
    }
}
