/*
 * Lists audio entries with name, album and an optional background image, and marks the one playing
 * row with a pause icon and a visible use card. The hosting AudioListActivity drives the state. It
 * passes the playing position in through setAudioPlayingPausePosition, which rebinds every row. It
 * receives row taps through clickedAudioPlay and use-card taps through clickedAudioUse.
 */
package com.jalvomex.heartphotoeffects.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvomex.heartphotoeffects.R;
import com.jalvomex.heartphotoeffects.activity.AudioListActivity;
import com.jalvomex.heartphotoeffects.modalclass.AudioClass;

import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.MyViewHolder> {

    public int audioPausePosition = -1;
    /**
     * -1 matches no adapter position, so at that value no row shows as playing.
     */
    private int audioPlayingPosition = -1;
    private ArrayList<AudioClass> audioList = new ArrayList<>();
    public Context context;

    public AudioListAdapter(Context context, ArrayList<AudioClass> audioList) {
        this.context = context;
        // Elements are copied into the adapter's own list, so later adds or removes on the
        // caller's list do not change the rows.
        this.audioList.addAll(audioList);
    }

    public void setAudioPlayingPausePosition(int audioPlayingPosition, int audioPausePosition) {
        this.audioPlayingPosition = audioPlayingPosition;
        this.audioPausePosition = audioPausePosition;
        // A full refresh is used because both the old and the new playing rows must be rebound.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_list_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        AudioClass audioClass = audioList.get(position);
        holder.audioNameTextView.setText(audioClass.getAudioName());
        holder.audioAlbumTextView.setText(audioClass.getAlbumName());
        // Album text is capped at one line here, whatever the layout sets.
        holder.audioAlbumTextView.setMaxLines(1);

        // Without an image, any load for the recycled row is cleared and its old image dropped. A
        // Glide failure is logged rather than thrown, so one bad image does not stop binding.
        if (audioClass.getImage() != null) {
            try {
                Glide.with(context).load(audioClass.getImage()).centerCrop().into(holder.audioBackgroundImageView);
            } catch (Exception e) {
                Log.e("Errr: ", e.toString());
            }
        } else {
            Glide.with(context).clear(holder.audioBackgroundImageView);
            holder.audioBackgroundImageView.setImageDrawable(null);
        }

        // Both branches set all three views because rows are recycled; otherwise a row reused
        // after the playing one would keep its pause icon. INVISIBLE hides the use card but keeps
        // its space reserved in the row.
        if (this.audioPlayingPosition == position) {
            holder.audioPlayImageView.setVisibility(View.GONE);
            holder.audioPauseImageView.setVisibility(View.VISIBLE);
            holder.useCardView.setVisibility(View.VISIBLE);
        } else {
            holder.audioPlayImageView.setVisibility(View.VISIBLE);
            holder.audioPauseImageView.setVisibility(View.GONE);
            holder.useCardView.setVisibility(View.INVISIBLE);
        }

        // Both listeners cast context to AudioListActivity, so the adapter must be built with that
        // activity. The position captured at bind time is passed as it is.
        holder.itemView.setOnClickListener(view -> ((AudioListActivity) context).clickedAudioPlay(position));

        holder.useCardView.setOnClickListener(view -> ((AudioListActivity) context).clickedAudioUse(position));
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if (audioList != null) {
            return audioList.size();
        } else {
            return 0;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView audioNameTextView, audioAlbumTextView;
        CardView audioImageCardView, useCardView;
        ImageView audioPlayImageView, audioPauseImageView, audioBackgroundImageView;

        MyViewHolder(View view) {
            super(view);

            this.audioNameTextView = view.findViewById(R.id.tv_audio_name);
            this.audioAlbumTextView = view.findViewById(R.id.tv_audio_album);
            this.audioImageCardView = view.findViewById(R.id.cv_play_pause);
            this.audioPlayImageView = view.findViewById(R.id.ic_action_play);
            this.audioPauseImageView = view.findViewById(R.id.ic_action_pause);
            this.audioBackgroundImageView = view.findViewById(R.id.ic_background_image);
            this.useCardView = view.findViewById(R.id.cv_use);
        }
    }
}
