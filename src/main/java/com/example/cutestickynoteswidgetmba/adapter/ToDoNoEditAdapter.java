package com.example.cutestickynoteswidgetmba.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.cutestickynoteswidgetmba.R;
import com.example.cutestickynoteswidgetmba.helpers.GlideApp;
import com.example.cutestickynoteswidgetmba.model.CustomText;
import com.example.cutestickynoteswidgetmba.model.TodoNotes;

import java.util.ArrayList;

public class ToDoNoEditAdapter extends RecyclerView.Adapter<ToDoNoEditAdapter.MyViewHolder> {


   private ArrayList<TodoNotes> todoNotesList;
   private Context mContext;
   private NoEditToDoListeners noEditToDoListeners;



   public ToDoNoEditAdapter(Context mContext, ArrayList<TodoNotes> todoNotesList){
      this.todoNotesList = todoNotesList;
      this.mContext = mContext;
   }
   /**
    * Replaces the list without notifying, so the caller must notify the adapter for the rows to
    * change.
    */
   public void setToDoData(ArrayList<TodoNotes> todoNotesList){
      this.todoNotesList = todoNotesList;
   }

   public interface NoEditToDoListeners{
      void onRecyclerClick();
   }
   public void setNoEditListener(NoEditToDoListeners noEditToDoListeners){
      this.noEditToDoListeners =noEditToDoListeners;
   }


   @Override
   public ToDoNoEditAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.todo_no_edit_item, parent, false);
      return new MyViewHolder(view);
   }


   @Override
   public void onBindViewHolder(ToDoNoEditAdapter.MyViewHolder holder, int position) {
      // Rows are indexed by the holder's adapter position rather than the position argument.
      final int adapterPosition = holder.getAdapterPosition();

      TextView textView =  holder.view.findViewById(R.id.todoTextStart);
      ImageView bulletImg =  holder.view.findViewById(R.id.bulletImg);
      ImageView scribbleImg =  holder.view.findViewById(R.id.scribbleImg);

      TodoNotes todoNotes =todoNotesList.get(adapterPosition);
      CustomText customText = todoNotes.getTitle();
      // Any exception or OutOfMemoryError here is swallowed without logging, leaving the row
      // styled as far as it got.
      try {
         // Bold applies BOLD to the current typeface; otherwise a NORMAL version is created, which
         // drops bold left by a recycled row.
         if (customText.getIsBold()){
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
         }else {
            textView.setTypeface(  Typeface.create(textView.getTypeface(), Typeface.NORMAL),Typeface.NORMAL);
         }
         if (bulletImg != null){
            // The drawable name is the bullet prefix followed by the picked number.
            int id = mContext.getResources().getIdentifier(mContext.getResources().getString(R.string.prefix_bullet) + todoNotes.getBulletPicked(), "drawable", mContext.getPackageName());
            GlideApp.with(mContext)
                    .load(id)
                    .thumbnail(0.2f).into(bulletImg);

         }
         if (scribbleImg != null){
            // Finished tasks show the scribble drawable named by the scribble prefix and picked
            // number; other tasks hide the view with GONE so it takes no space.
            if (todoNotesList.get(adapterPosition).isFinished()){
               int id = mContext.getResources().getIdentifier(mContext.getResources().getString(R.string.prefix_scribble) + todoNotes.getScribblePicked(), "drawable", mContext.getPackageName());
               scribbleImg.setVisibility(View.VISIBLE);
               GlideApp.with(mContext)
                       .load(id)
                       .into(scribbleImg);
            }else {
               scribbleImg.setVisibility(View.GONE);
            }
         }
         textView.setTextSize(customText.getTextSize());
         textView.setGravity(customText.getGravity());
         textView.setTextColor(customText.getTextColor());
         textView.setText(customText.getText());
         // Clearing the listener when none is set keeps a recycled row from keeping an old
         // handler.
         if (noEditToDoListeners != null){
            holder.view.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  noEditToDoListeners.onRecyclerClick();
               }
            });
         
         }else holder.view.setOnClickListener(null);
      }catch (Exception | OutOfMemoryError e){
      }



   }
   @Override
   public int getItemCount() {
      // A null list gives zero rows.
      if (todoNotesList == null)
         return  0;
      else return todoNotesList.size();
   }


   public class MyViewHolder extends RecyclerView.ViewHolder {
      private View view;
      private MyViewHolder(View v) {
         super(v);
         this.view =v;
      }
   }
}
