/*
 * Binds a list of Letter objects to letter cards in a RecyclerView. The constructor copies the
 * given letters into its own list and fixes the view mode and the date language. bindHolder then
 * fills each card from the Letter at that position, choosing labels and people by viewMode.
 * addItems, clearItems, refresh and setSelectionMode change state and then call
 * notifyDataSetChanged, which makes RecyclerView rebind every visible card through
 * onBindViewHolder.
 */
package net.elrara.eoffice.views.letter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.elrara.model.Letter;
import net.elrara.eoffice.R;
import net.elrara.eoffice.helper.DateUtils;

public class LetterCardAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Letter> items = new ArrayList<>();
    /**
     * Picks the card variant in bindHolder. 2 shows the sender with a receive-date label, 3 shows
     * the receiver with a receive-date label, and any other value shows the receiver with a
     * sent-date label. It is only set in the constructor.
     */
    private int viewMode;
    /**
     * Language code passed to DateUtils.formatDate. It is read once from shared preferences at
     * construction, so a later language change applies only to a new adapter.
     */
    String language;

    /**
     * When true, every card shows its selection row; it is toggled through setSelectionMode.
     */
    private boolean selectionMode = false;

    /**
     * The letters are copied with addAll, so later changes to the caller's list do not reach the
     * adapter.
     */
    public LetterCardAdapter(Context context, List<Letter> letters , int viewMode) {
        items.addAll(letters);
        this.context = context;
        this.viewMode = viewMode;

        // Falls back to "fa" when the preference was never stored.
        language = PreferenceManager.getDefaultSharedPreferences(context).getString("key_selected_language" , "fa");

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * viewType is ignored; every row uses the same card layout.
     */
    public LetterCardViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;
        view = inflater.inflate(R.layout.card_view_letter, viewGroup, false);

        return new LetterCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        bindHolder((LetterCardViewHolder) viewHolder, pos);
    }

    public void addItems(List<Letter> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }


    public void bindHolder(final LetterCardViewHolder holder, final int position) {
        holder.title.setText(items.get(position).getTitle());
        holder.occurrenceDate.setText(DateUtils.formatDate(items.get(position).getOccurrenceDate() , language));

        String dateLabel , indicatorNumber , secretariatName ,
                senderReceiverTitle , senderReceiverName , senderReceiverPosition;

        // viewMode never changes after construction, so hiding the indicator views in case 2 holds
        // for every card of this adapter. Case 3 and the default leave those views at their layout
        // visibility.
        switch (viewMode) {
            case 2 : {
                // Shows the sender and hides the indicator number
                dateLabel = context.getString(R.string.prompt_receive_date);
                indicatorNumber = "";
                secretariatName = items.get(position).getTargetSecretariatName();
                senderReceiverTitle = context.getString(R.string.prompt_sender_name);
                senderReceiverName = items.get(position).getSenderName();
                senderReceiverPosition = items.get(position).getSenderPositionName();

                holder.indicatorNumberTitle.setVisibility(View.GONE);
                holder.indicatorNumber.setVisibility(View.GONE);
                break;
            }
            case 3 : {
                dateLabel = context.getString(R.string.prompt_receive_date);
                indicatorNumber = items.get(position).getIndicatorNumber();
                secretariatName = items.get(position).getTargetSecretariatName();
                senderReceiverTitle = context.getString(R.string.prompt_receiver_name);
                senderReceiverName = items.get(position).getReceiverName();
                senderReceiverPosition = items.get(position).getReceiverPositionName();
                break;
            }
            default: {
                dateLabel = context.getString(R.string.prompt_sent_date);
                indicatorNumber = items.get(position).getIndicatorNumber();
                secretariatName = items.get(position).getTargetSecretariatName();
                senderReceiverTitle = context.getString(R.string.prompt_receiver_name);
                senderReceiverName = items.get(position).getReceiverName();
                senderReceiverPosition = items.get(position).getReceiverPositionName();
                break;
            }
        }

        // The card date reads "label: formatted date", with the label chosen by viewMode above.
        holder.occurrenceDate.setText(dateLabel + ": " + DateUtils.formatDate(items.get(position).getOccurrenceDate() , language));
        holder.indicatorNumber.setText(indicatorNumber);

        holder.targetSecretariatName.setText(secretariatName);

        holder.senderReceiverName.setText(senderReceiverTitle + ": " + senderReceiverName);

        holder.senderReceiverPositionName.setText(senderReceiverPosition);


        holder.selectLayout.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // The checkbox mirrors the letter's read flag, not a separate selection state kept by the
        // adapter.
        holder.checkBox.setChecked(items.get(position).isRead());
    }

    /**
     * Skips only when selection is already on and enable is true; every other call stores enable
     * and rebinds. For example, on followed by false turns it off and refreshes, and off followed
     * by false refreshes with no change.
     */
    public void setSelectionMode(boolean enable) {

        if (! (selectionMode && enable)) {

            selectionMode = enable;
            notifyDataSetChanged();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup viewGroup,int viewType){
        return createHolder(viewGroup, viewType);
    }

    public void clearItems(){
        items.clear();
        notifyDataSetChanged();
    }

    public void refresh() {
        // Rebinds all cards without changing the list, for example after a Letter's read flag has
        // changed in place.
        notifyDataSetChanged();
    }

    public boolean getSelectionMode() {
        return selectionMode;
    }

    /**
     * Caches the card's child views once per inflated card, so bindHolder does not look them up on
     * every bind.
     */
    public static class LetterCardViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        TextView title;
        TextView occurrenceDate;
        TextView indicatorNumber;
        TextView targetSecretariatName;
        TextView senderReceiverName;
        TextView senderReceiverPositionName;
        TextView indicatorNumberTitle;
        CheckBox checkBox;
        LinearLayout selectLayout;

        public LetterCardViewHolder(View itemView) {
            super(itemView);

            card = (CardView) itemView.findViewById(R.id.card_view_letter);

            title = (TextView) itemView.findViewById(R.id.card_view_letter_letter_title);
            occurrenceDate = (TextView) itemView.findViewById(R.id.card_view_letter_occurrence_date);
            indicatorNumber = (TextView) itemView.findViewById(R.id.card_view_letter_indicator_number);
            targetSecretariatName = (TextView) itemView.findViewById(R.id.card_view_letter_target_secretariat_name);
            senderReceiverName = (TextView) itemView.findViewById(R.id.card_view_letter_sender_receiver_name);
            senderReceiverPositionName = (TextView) itemView.findViewById(R.id.card_view_letter_sender_receiver_position_name);
            indicatorNumberTitle = (TextView) itemView.findViewById(R.id.card_view_letter_indicator_number_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.card_view_letter_checkBox_select);
            selectLayout = (LinearLayout) itemView.findViewById(R.id.card_view_letter_linearLayout_select);
        }
    }
}
