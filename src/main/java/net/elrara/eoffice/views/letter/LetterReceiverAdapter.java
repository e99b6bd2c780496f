/*
 * Shows a letter's recipients as swipeable cards. Their pulled-out Edit and Delete buttons report
 * the row position to the hosting context through ReceiverActionListener. The adapter works on the
 * caller's list directly, and swipe support is one flag shared across all instances and read when
 * each view holder is created.
 */
package net.elrara.eoffice.views.letter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.List;

import net.elrara.model.Recipient;
import net.elrara.eoffice.R;
import net.elrara.eoffice.helper.DateUtils;

public class LetterReceiverAdapter extends RecyclerSwipeAdapter {

    private List<Recipient> items;
    private Context context;
    /**
     * Static so that the static ReceiverViewHolder can read it. Each new adapter overwrites it, so
     * holders created afterwards follow the most recently constructed adapter.
     */
    private static boolean swipeEnabled;
    private ReceiverActionListener listener;
    private String language;


    public LetterReceiverAdapter(Context context, List<Recipient> receivers, boolean swipeEnabled, String language) {
        this.context = context;
        // Keeps the caller's list itself, so addItems and clearItems also change that list.
        items = receivers;
        LetterReceiverAdapter.swipeEnabled = swipeEnabled;
        this.language = language;
        // The context must implement ReceiverActionListener, otherwise this cast throws
        // ClassCastException at construction.
        listener = (ReceiverActionListener) context;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every row returns the same id; the swipe library uses it to find the SwipeLayout inside the
     * row.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.card_view_letter_detail_receiver_swipeLayout;
    }

    public ReceiverViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;
        view = inflater.inflate(R.layout.card_view_letter_detail_receiver, viewGroup, false);

        return new ReceiverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        bindHolder((ReceiverViewHolder) viewHolder, pos);
    }

    public void addItems(List<Recipient> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }


    public void bindHolder(final ReceiverViewHolder holder, final int position) {
        // PullOut slides the action buttons in alongside the card as it is swiped.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the open swipe layouts first, so the row is closed before the edit or
                // delete is handled.
                mItemManger.removeShownLayouts(holder.swipeLayout);
                mItemManger.closeAllItems();

                // position is the value captured when this row was last bound;
                // notifyDataSetChanged in addItems and clearItems rebinds the rows and refreshes
                // it.
                listener.onEdit(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemManger.removeShownLayouts(holder.swipeLayout);
                mItemManger.closeAllItems();

                listener.onDelete(position);
            }
        });

        holder.type.setText(items.get(position).getPersonType().getTitle());
        holder.personnel.setText(items.get(position).getPerson().getTitle());
        holder.position.setText(items.get(position).getPosition().getTitle());
        // The allowance time is passed through DateUtils.normalizeDate with the language given to
        // the constructor.
        holder.allowedTime.setText(DateUtils.normalizeDate(items.get(position).getActionAllowanceTime(), language));
        holder.paraph.setText(items.get(position).getParaph());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup viewGroup,int viewType){
        return createHolder(viewGroup, viewType);
    }

    public void clearItems(){
        items.clear();
        notifyDataSetChanged();
    }

    public static class ReceiverViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        TextView type;
        TextView personnel;
        TextView position;
        TextView allowedTime;
        TextView paraph;
        Button editButton;
        Button deleteButton;

        public ReceiverViewHolder(View itemView) {
            super(itemView);

            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.card_view_letter_detail_receiver_swipeLayout);
            // Reads the static flag at creation time, so changing it later does not affect holders
            // already built.
            swipeLayout.setSwipeEnabled(swipeEnabled);

            type = (TextView) itemView.findViewById(R.id.card_view_letter_detail_receiver_type);
            personnel = (TextView) itemView.findViewById(R.id.card_view_letter_detail_receiver_personnel);
            position = (TextView) itemView.findViewById(R.id.card_view_letter_detail_receiver_position);
            allowedTime = (TextView) itemView.findViewById(R.id.card_view_letter_detail_receiver_allowed_time);
            paraph = (TextView) itemView.findViewById(R.id.card_view_letter_detail_receiver_paraph);

            editButton = (Button) itemView.findViewById(R.id.card_view_letter_detail_receiver_button_edit);
            deleteButton = (Button) itemView.findViewById(R.id.card_view_letter_detail_receiver_button_delete);
        }
    }

    /**
     * Implemented by the context passed to the constructor; both methods receive the row index
     * into the adapter's list.
     */
    public interface ReceiverActionListener{
        void onEdit(int position);
        void onDelete(int position);
    }
}
