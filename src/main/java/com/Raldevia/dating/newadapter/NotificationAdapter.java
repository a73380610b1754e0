/*
 * Renders notifications in a RecyclerView. Each row loads the sender's picture with Glide, shows
 * when the event happened and builds a Turkish message from the notification type. Friend requests
 * also get accept and reject buttons, and taps on those or on the picture pass that row's
 * notification to NotificationAdapterListener. Times go through the static getTimeStamp, which
 * compares against the static today field that the constructor sets, so that helper relies on a
 * constructor having run first.
 */
package com.Raldevia.dating.newadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.model.ModelNotification;
import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private List<ModelNotification> notifications;
    private Context mContext;
    private NotificationAdapterListener listener;
    /**
     * Holds the day of month as a string, shared by all instances and rewritten by each
     * constructor. It stays null until the first adapter is built, and getTimeStamp would then
     * fail on today.length().
     */
    private static String today;

    public interface NotificationAdapterListener {
        void onOpenUserProfil(ModelNotification notification);
        void onFriendAccept(ModelNotification notification);
        void onFriendReject(ModelNotification notification);
    }


    public NotificationAdapter(List<ModelNotification> notifications, NotificationAdapterListener l) {
        this.notifications = notifications;
        this.listener = l;
        // DAY_OF_MONTH gives 1 to 31 with no padding, so the 5th is stored as "5"; getTimeStamp
        // pads it.
        today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_notifications, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder,int position) {

        final ModelNotification notif = notifications.get(position);

        ImagesLoad2(holder.userImage, notif.getImages());
        holder.timestamp.setText(getTimeStamp(notif.getTime()));

        // Hidden first on every bind because holders are recycled; only the Friend branch below
        // shows it again.
        holder.BottomFB.setVisibility(View.GONE);

        // getType() must not be null, since equals is called on it. The ifs below are separate,
        // but only one of them can match a given type.
        if (notif.getType().equals("Friend")) {
            holder.name.setText(notif.getUserName() + " size arkadaşlık isteği gönderdi.");

            holder.BottomFB.setVisibility(View.VISIBLE);

            holder.friendSuccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFriendAccept(notif);
                }
            });

            holder.friendReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFriendReject(notif);
                }
            });

        }

        if (notif.getType().equals("PhotoLike"))
            holder.name.setText(notif.getUserName() + " sizin fotoğrafınızı beğendi.");

        if (notif.getType().equals("FriendSuccess"))
            holder.name.setText(notif.getUserName() + " arkadaşlık isteğinizi kabul etti.");

        if (notif.getType().equals("Visitor"))
            holder.name.setText(notif.getUserName() + " profilinize baktı.");

        if (notif.getType().equals("VoiceCall"))
            holder.name.setText(notif.getUserName() + " sizi sesli aradı.");

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOpenUserProfil(notif);
            }
        });

    }

    /**
     * Glide takes the ImageView's own context, so no adapter context is needed.
     */
    public static void ImagesLoad2(ImageView images, String url)
    {
        Glide.with(images.getContext())
                .load(url)
                .into(images);
    }

    public static String getTimeStamp(String time) {
        // The server's times are on the 24-hour clock, e.g. "2024-01-05 14:30:00".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = "";

        // Pads a one-digit day so "5" becomes "05" and can match the dd pattern. The field keeps
        // the padded value, and later calls leave it unchanged because it already has two
        // characters.
        today = today.length() < 2 ? "0" + today : today;

        try {

            Date date = sdf.parse(time);

            SimpleDateFormat smp = new SimpleDateFormat("dd");

            String day = smp.format(date);

            // Only the two-digit day of month is compared. With today the 5th, a time on the 5th
            // at 14:30:00 gives "14:30". A time on the 4th gives "04", then the month's standalone
            // abbreviation in the default locale, then ", 14:30".
            if(day.equals(today)) {
                sdf = new SimpleDateFormat("HH:mm");
            }
            else
            {
                sdf = new SimpleDateFormat("dd LLL, HH:mm");
            }

            timestamp = sdf.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timestamp;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name,timestamp,message;
        public ImageView userImage,userImage2,btnLine,friendReject,friendSuccess;
        public RelativeLayout viewBackground,viewForeground,BottomFB;
        public LinearLayout notifItem;

        public MyViewHolder(View view) {
            super(view);
            notifItem = view.findViewById(R.id.notifItem);
            name = view.findViewById(R.id.Name);
            timestamp = view.findViewById(R.id.timestamp);
            userImage = view.findViewById(R.id.userImage);
            btnLine = view.findViewById(R.id.btnLine);
            friendSuccess = view.findViewById(R.id.friendSuccess);
            friendReject = view.findViewById(R.id.friendReject);
            viewBackground = view.findViewById(R.id.view_background);
            viewForeground = view.findViewById(R.id.view_foreground);
            BottomFB = view.findViewById(R.id.BottomFriendButton);
        }
    }



}
