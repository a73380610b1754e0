/*
 * Feeds profile pictures to an auto image slider, where each page stacks the large picture over a
 * blurred copy held in a second image view. renewItems replaces the whole list, and addItem and
 * deleteItem change one item at a time. Each of these changes or swaps mSliderItems and then calls
 * notifyDataSetChanged, so the slider redraws every page.
 */
package com.Raldevia.dating.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Raldevia.dating.R;
import com.Raldevia.dating.helper.GlideBlurTransformation;
import com.Raldevia.dating.model.ModelUserDetailPictures;
import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProfilSliderAdapter extends SliderViewAdapter<ProfilSliderAdapter.SliderAdapterVH> {

    private Context context;
    /**
     * Starts as an empty list, so getCount returns 0 and addItem works before any renewItems call.
     */
    private List<ModelUserDetailPictures> mSliderItems = new ArrayList<>();

    public ProfilSliderAdapter(Context context) {
        this.context = context;
    }

    public void renewItems(List<ModelUserDetailPictures> sliderItems) {
        // The caller's list becomes the backing list itself, so later addItem and deleteItem calls
        // change that same list object.
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // Removing shifts later items down one place; with three items, deleting position 0 makes
        // the old position 1 the new position 0.
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(ModelUserDetailPictures sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.profil_slider_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        ModelUserDetailPictures sliderItem = mSliderItems.get(position);

        Glide.with(viewHolder.itemView).load(sliderItem.getPictureBig()).fitCenter().into(viewHolder.imageViewBackground);

        // The blurred layer is loaded only when getPicture is not blank. Otherwise the view is
        // cleared, so a recycled page does not keep the previous item's blurred image.
        if(!sliderItem.getPicture().trim().equals("")) {
            Glide.with(viewHolder.itemView)
                    .load(sliderItem.getPictureBig())
                    .fitCenter()
                    .transform(new GlideBlurTransformation(context))
                    .into(viewHolder.imageViewBackground2);
        }else{
            Glide.with(viewHolder.itemView).clear(viewHolder.imageViewBackground2);
        }

    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        ImageView imageViewBackground2;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageViewBackground2 = itemView.findViewById(R.id.iv_auto_image_slider2);
            this.itemView = itemView;
        }
    }

}
