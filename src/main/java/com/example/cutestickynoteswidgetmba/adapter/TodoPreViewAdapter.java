package com.example.cutestickynoteswidgetmba.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.model.CustomText;
import com.example.cutestickynoteswidgetmba.model.TodoNotes;
import com.example.cutestickynoteswidgetmba.todoNotes.To_DoListActivity;

import java.util.ArrayList;

public class TodoPreViewAdapter extends RecyclerView.Adapter<TodoPreViewAdapter.MyViewHolder> {
    private ArrayList<TodoNotes> todoNotesList;
    private Context mContext;
    private To_DoListActivity toDoListActivity;

    public TodoPreViewAdapter(Context context, ArrayList<TodoNotes> notesList, To_DoListActivity todoActivity) {
        this.todoNotesList = notesList;
        this.mContext = context;
        this.toDoListActivity = todoActivity;
    }

    /**
     * Only swaps the list reference; no notify call is made here, so rows keep their old content
     * until the adapter is notified elsewhere.
     */
    public void setToDoData(ArrayList<TodoNotes> notesList) {
        this.todoNotesList = notesList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.todo_preview_item, parent, false);
        // Each holder gets its own watcher instance, so a text change is routed to the position of
        // that holder's current row rather than to a shared position.
        return new MyViewHolder(itemView, new TodoPreViewAdapter.MyCustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int bindPosition) {
        final ImageView checkImg = holder.view.findViewById(R.id.isFinishedImg);
        final ImageView deleteImg = holder.view.findViewById(R.id.deleteTo_Do);
        final ImageView bulletImg = holder.view.findViewById(R.id.bulletImg);
        final ImageView scribbleImg = holder.view.findViewById(R.id.scribbleImg);
        // Taken from the holder rather than bindPosition and captured once, so the click listeners
        // below keep this value until the row is bound again; it can be -1 (NO_POSITION), which
        // the check click tests for.
        final int position = holder.getAdapterPosition();

        // Get the current todoNote
        holder.myCustomEditTextListener.updatePosition(holder.getAdapterPosition());
        // The watcher's position is set just above, before setText further down fires
        // onTextChanged, so that echo writes this note's own text back into this note instead of
        // into the row the holder showed before.
        final TodoNotes todoNotes = todoNotesList.get(position);
        final CustomText customText = todoNotes.getTitle();

        try {
            checkImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (scribbleImg != null) {
                            // The list may have changed size since this row was bound, so the
                            // captured position is checked against the current size before it is
                            // used.
                            if (position > -1 && position < todoNotesList.size()) {
                                if (todoNotesList.get(position).isFinished()) {
                                    checkImg.setBackgroundResource(R.drawable.btn_to_do_uncheck);
                                    todoNotesList.get(position).setFinished(false);
                                    scribbleImg.setVisibility(View.GONE);
                                } else {
                                    checkImg.setBackgroundResource(R.drawable.btn_to_do_check);
                                    todoNotesList.get(position).setFinished(true);
                                    // The drawable name is the prefix_scribble string followed by
                                    // the note's scribble number; getIdentifier returns 0 when no
                                    // drawable has that name.
                                    int drawableIdentifier = mContext.getResources().getIdentifier(mContext.getResources().getString(R.string.prefix_scribble) + todoNotes.getScribblePicked(), "drawable",
                                            mContext.getPackageName());
                                    scribbleImg.setVisibility(View.VISIBLE);
                                    GlideApp.with(mContext).load(drawableIdentifier).into(scribbleImg);

                                    // clear focus from edit text
                                    holder.mEditText.clearFocus();
                                }
                            }
                        }

                        // Rebinding redraws the row from the flag just toggled; this runs even
                        // when the bounds check above skipped the toggle.
                        notifyItemChanged(position);
                    }catch (Exception e) {

                    }
                }
            });

            // Check image and scribble are always set from the model because a recycled view may
            // still show the state of the row it held before.
            if(!todoNotesList.get(position).isFinished()) {
                checkImg.setBackgroundResource(R.drawable.btn_to_do_uncheck);
            } else {
                checkImg.setBackgroundResource(R.drawable.btn_to_do_check);
            }

            // Apply changes for scribble if present
            if (scribbleImg != null) {
                // Set Visibility of the scribble. if not finished GONE
                if(!todoNotesList.get(position).isFinished()) {
                    scribbleImg.setVisibility(View.GONE);
                } else {
                    int drawableIdentifier = mContext.getResources().getIdentifier(mContext.getResources().getString(R.string.prefix_scribble) + todoNotes.getScribblePicked(), "drawable",
                            mContext.getPackageName());
                    scribbleImg.setVisibility(View.VISIBLE);
                    GlideApp.with(mContext).load(drawableIdentifier).into(scribbleImg);
                }

                // Scribble clicks do nothing
                scribbleImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }

            // Delete to do item on click of the bin image
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toDoListActivity.removeTask(position);
                }
            });


            // Apply bullet changes if present
            // set the image of the bullet
            if (bulletImg != null) {
                int drawableIdentifier = mContext.getResources().getIdentifier(mContext.getResources().getString(R.string.prefix_bullet) + todoNotes.getBulletPicked(), "drawable",
                        mContext.getPackageName());
                // thumbnail(0.2f) first shows a copy at 20% of the full size while the full image
                // loads.
                GlideApp.with(mContext).load(drawableIdentifier).thumbnail(0.2f).into(bulletImg);
            }

            // Change Style
            if(customText.getIsBold()) {
                // setTypeface with a non-zero style derives a bold face from the current typeface.
                holder.mEditText.setTypeface(holder.mEditText.getTypeface(), Typeface.BOLD);
            } else {
                // Creating a NORMAL face explicitly is needed to drop bold, because setTypeface
                // with style NORMAL keeps the passed typeface as it is, and that typeface may
                // already be bold from an earlier bind.
                holder.mEditText.setTypeface(Typeface.create(holder.mEditText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            }

            //Change Size
            holder.mEditText.setTextSize(customText.getTextSize());

            // Change Alignment
            holder.mEditText.setGravity(customText.getGravity());

            // Change Color
            holder.mEditText.setTextColor(customText.getTextColor());

            // Change Text
            holder.mEditText.setText(customText.getText());

            // Focus on edit text
            if (todoNotes.getFocused()) {
                // Posting defers the focus request until the view has been attached and laid out;
                // requestFocus returns false otherwise and the keyboard is not shown.
                holder.mEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.mEditText.requestFocus()) {
                            toDoListActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                            InputMethodManager imm = (InputMethodManager) holder.mEditText.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(holder.mEditText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    }
                });
                // The flag is cleared right away, so later rebinds of this note don't take focus
                // and reopen the keyboard again.
                todoNotes.setFocus(false);
            }
        } catch (Exception | OutOfMemoryError e) {}
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here and in every bind.
        return todoNotesList.size();
    }

    /**
     * The item view is kept for the findViewById calls in onBindViewHolder. The watcher is
     * attached once in the constructor, so rebinding the holder never stacks extra watchers on the
     * EditText.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public EditText mEditText;
        public MyCustomEditTextListener myCustomEditTextListener;
        private View view;

        private MyViewHolder (View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super (itemView);
            this.view = itemView;
            mEditText = itemView.findViewById(R.id.todoText);
            this.myCustomEditTextListener = myCustomEditTextListener;
            mEditText.addTextChangedListener(myCustomEditTextListener);
        }
    }


    private class MyCustomEditTextListener implements TextWatcher {
        /**
         * Starts at 0 and is replaced on each bind through updatePosition.
         */
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // no op
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // A write is skipped when the position is past the end, e.g. position 5 with only 5
            // notes left after a removal.
            if (todoNotesList.size() > position) {
                CustomText text = todoNotesList.get(position).getTitle();
                text.setText(charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // no op
        }
    }
}
