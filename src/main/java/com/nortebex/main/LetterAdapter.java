/*
 * Binds a list of Letter objects to a RecyclerView by inflating one letter_row view per cell and
 * putting each Letter's phoneme text into its text view. The constructor keeps the caller's list
 * reference, so the caller can fill it later and call notifyDataSetChanged, and getItemCount and
 * onBindViewHolder then read the new contents. Tapping a cell's text only logs it.
 */
package com.nortebex.main;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortebex.R;

import java.util.ArrayList;
import java.util.List;

public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.MyViewHolder>{

    private List<Letter> lettersList;
    /**
     * Each holder passed to onBindViewHolder is appended here, so a recycled holder appears once
     * per bind.
     */
    ArrayList<MyViewHolder> myViewHolders = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public MyViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("recy",text.getText().toString());
                }
            });
        }



    }

    public LetterAdapter(List<Letter> lettersList) {

        this.lettersList = lettersList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.letter_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Letter letter = lettersList.get(position);
        holder.text.setText(letter.getLet());



        myViewHolders.add(holder);
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so entries added after construction count once the
        // adapter is notified.
        return lettersList.size();
    }
}
