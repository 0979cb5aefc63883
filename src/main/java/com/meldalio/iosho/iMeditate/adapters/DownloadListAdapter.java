/*
 * Shows downloaded meditations in a RecyclerView and lets the user play or delete each one.
 * onBindViewHolder fills in the title, subtitle and image, then looks up the stored audio record
 * on the disk IO executor and switches back to the main thread to decide which play controls to
 * show. The play buttons store a humming choice in the iOSHO singleton and start
 * ImeditateActivity. The delete button asks for confirmation, removes the cached files and the
 * database row off the main thread, then removes the row and tells an OshoPlayDownloads host when
 * the list becomes empty.
 */
package com.meldalio.iosho.iMeditate.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.database.AppExecutors;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.common.helpers.Utils;
import com.meldalio.iosho.iMeditate.models.Imeditate;
import com.meldalio.iosho.iMeditate.models.ImeditateAudio;
import com.meldalio.iosho.iMeditate.pages.ImeditateActivity;
import com.meldalio.iosho.iOSHO;
import com.meldalio.iosho.oshoplay.pages.OshoPlayDownloads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "DownloadListAdapter";
    private final Context context;
    private Activity activity;
    /**
     * Starts empty, so getItemCount is 0 until notifyDataChanged supplies a list; that list is
     * kept by reference rather than copied.
     */
    private List<Imeditate> meditationList;

    public DownloadListAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.meditationList = new ArrayList<>();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meditation_download_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            final Imeditate meditation = meditationList.get(position);
            // The three HTML parts are joined with single spaces before parsing, so a null part
            // shows up as the text "null".
            String htmlTitle = meditation.getHtmlTitle1() + " " + meditation.getHtmlTitle2() + " " + meditation.getHtmlTitle3();

            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.meditation = meditation;
            // The button's tag holds its own holder, so code given only the clicked view can reach
            // the bound meditation.
            viewHolder.btnStartMeditation.setTag(viewHolder);

            // The flag form of fromHtml exists only from API 24 (N); older devices use the
            // one-argument form.
            Spanned textFormat = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                    ? Html.fromHtml(htmlTitle, Html.FROM_HTML_MODE_LEGACY)
                    : Html.fromHtml(htmlTitle);

            viewHolder.subTitle.setText(meditation.getSubTitle());
            viewHolder.title.setText(getSuperScriptText(textFormat));

            // Glide loads the remote image, and if that load fails it shows a bundled drawable
            // found by the meditation's image name.
            Glide.with(context)
                    .load(meditation.getImageUrl())
                    .error(Utils.getResourceId(context, meditation.getImageName()))
                    .into(viewHolder.imageViewMeditation);

            // Both controls are hidden before the asynchronous lookup, so a recycled row does not
            // keep showing the previous item's controls while the query runs.
            viewHolder.btnStartMeditation.setVisibility(View.GONE);
            viewHolder.ll_humming_layout.setVisibility(View.GONE);

            // The DAO query runs on the disk IO executor, and all view changes are posted back to
            // the main executor.
            AppExecutors.getInstance().diskIO().execute(() -> {
                ImeditateAudio audio = iOSHO.getInstance()
                        .getImeditateDao()
                        .getAudioById(meditation.getId());

                // With no stored audio record, the row keeps both play controls hidden.
                if (audio != null) {
                    AppExecutors.getInstance().mainThread().execute(() -> {
                        // The humming layout is chosen when the meditation has a valid humming URL
                        // or the stored record is flagged as having humming. Inside it, each
                        // button appears only when the stored record has a non-null URL for that
                        // variant.
                        boolean isAudioWithHumming = Utils.validStr(meditation.getAudioWithHummingUrl()) || audio.isHasHumming();

                        if (isAudioWithHumming) {
                            viewHolder.btnStartMeditation.setVisibility(View.GONE);
                            viewHolder.ll_humming_layout.setVisibility(View.VISIBLE);

                            viewHolder.btn_without_humming.setVisibility(audio.getAudioUrl() != null ? View.VISIBLE : View.GONE);

                            viewHolder.btn_with_humming.setVisibility(audio.getAudioWithHummingUrl() != null ? View.VISIBLE : View.GONE);
                        } else {
                            viewHolder.btnStartMeditation.setVisibility(View.VISIBLE);
                            viewHolder.ll_humming_layout.setVisibility(View.GONE);
                        }
                    });
                }
            });

            // bindView is a no-op in the base ViewHolder, so all binding happens above.
            viewHolder.bindView(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return meditationList.size();
    }

    /**
     * Out-of-range positions are ignored. notifyItemRemoved animates the removal, and the range
     * change rebinds the rows from that position on so their positions refresh.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < meditationList.size()) {
            meditationList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, meditationList.size());
        }
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item diffing.
     */
    public void notifyDataChanged(List<Imeditate> meditationList) {
        this.meditationList = meditationList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Shrinks the last character to 12dp and raises it as a superscript. For example, with a
     * parsed title of length 10, both spans cover the range 9 to 10.
     */
    private CharSequence getSuperScriptText(Spanned textFormat) {
        SpannableString spanString = new SpannableString(textFormat);
        int spanSize = spanString.length();
        int startRange = spanSize - 1;
        SuperscriptSpan superscriptSpan = new SuperscriptSpan();
        spanString.setSpan(superscriptSpan, startRange, spanSize, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(12, true), startRange,
               spanSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindView(int position) {
        }
    }

    /**
     * The click listeners read the meditation field when clicked, not when created, so they always
     * act on the item bound to this holder at that moment.
     */
    public class ItemViewHolder extends ViewHolder {
        public TextView title;
        public TextView subTitle;
        public ImageView imageViewMeditation;
        public Imeditate meditation;
        private final ImageView btnStartMeditation;
        private LinearLayout ll_humming_layout;
        private LinearLayout btn_without_humming;
        private LinearLayout btn_with_humming;
        private LinearLayout btnDelete;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageViewMeditation = itemView.findViewById(R.id.imageViewMeditation);
            btnStartMeditation = itemView.findViewById(R.id.btnStartMeditation);
            ll_humming_layout = itemView.findViewById(R.id.ll_humming_layout);
            btn_without_humming = itemView.findViewById(R.id.btn_without_humming);
            btn_with_humming = itemView.findViewById(R.id.btn_with_humming);
            title = itemView.findViewById(R.id.textMeditation);
            subTitle = itemView.findViewById(R.id.subTitleMeditation);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            itemView.setTag(this);

            btnStartMeditation.setOnClickListener(v -> {
                // Humming choice 0 means plain audio and 1 means with humming; it is stored
                // app-wide before the player is opened.
                iOSHO.getInstance().setHummingSound(0);
                redirectPlayer(meditation);
            });

            btn_without_humming.setOnClickListener(v -> {
                iOSHO.getInstance().setHummingSound(0);
                redirectPlayer(meditation);
            });

            btn_with_humming.setOnClickListener(v -> {
                iOSHO.getInstance().setHummingSound(1);
                redirectPlayer(meditation);
            });

            btnDelete.setOnClickListener(v -> {
                MessageUtil.getInstance(activity).showConfirmDialog("Confirm Deletion",
                        "Are you sure you want to permanently remove this iMeditate track from downloaded items?",
                        activity.getString(R.string.yes),
                        activity.getString(R.string.no),
                        () -> {
                            // File and database deletion run on the disk IO executor; the list is
                            // only changed after returning to the main executor.
                            AppExecutors.getInstance().diskIO().execute(() -> {
                                deleteMeditationFiles(meditation);
                                iOSHO.getInstance().getImeditateDao().deleteById(meditation.getId());
                                AppExecutors.getInstance().mainThread().execute(() -> {
                                    // The position is read again after the background work,
                                    // because the row may have moved or been recycled in the
                                    // meantime; NO_POSITION skips the removal.
                                    int position = getAdapterPosition();
                                    if (position != RecyclerView.NO_POSITION) {
                                        removeItem(position);
                                        // Once the last row is gone, an OshoPlayDownloads host is
                                        // notified so it can react to the empty list; other hosts
                                        // get no callback.
                                        if(meditationList.isEmpty()) {
                                            if (activity instanceof OshoPlayDownloads) {
                                                ((OshoPlayDownloads) activity).onMeditationListEmpty();
                                            }
                                        }
                                    }
                                });
                            });

                        });
            });
        }
    }

    /**
     * Passes only the meditation id plus a startPlayer flag, so the target screen loads the
     * meditation by that id.
     */
    private void redirectPlayer(Imeditate meditation) {
        Intent intent = new Intent(activity, ImeditateActivity.class);
        intent.putExtra("meditation", meditation.getId());
        intent.putExtra("startPlayer", true);
        activity.startActivity(intent);
    }

    /**
     * Paths follow the pattern cacheDir/downloads/<id><suffix>; for id 42 these are 42_normal.mp3,
     * 42_humming.mp3 and 42_image.jpg. A missing file is only logged, and any exception is caught
     * here, so the caller still goes on to delete the database row.
     */
    private void deleteMeditationFiles(Imeditate imeditate) {
        try {
            if (activity != null) {
                File cacheDir = new File(activity.getCacheDir(), "downloads");

                String id = String.valueOf(imeditate.getId());
                File normalAudioFile = new File(cacheDir, id + "_normal.mp3");
                File hummingAudioFile = new File(cacheDir, id + "_humming.mp3");
                File imageFile = new File(cacheDir, id + "_image.jpg");

                // Check and delete normal audio file
                if (normalAudioFile.exists()) {
                    deleteFileIfExists(normalAudioFile);
                } else {
                    Log.e("ImmediateDownload", normalAudioFile.getName() + " (normal) does not exist.");
                }

                // Check and delete humming audio file
                if (hummingAudioFile.exists()) {
                    deleteFileIfExists(hummingAudioFile);
                } else {
                    Log.e("ImmediateDownload", hummingAudioFile.getName() + " (humming) does not exist.");
                }

                // Check and delete image file
                if (imageFile.exists()) {
                    deleteFileIfExists(imageFile);
                } else {
                    Log.e("ImmediateDownload", imageFile.getName() + " (image) does not exist.");
                }
            }
        } catch (Exception exception) {
            Log.e("ImmediateDownload", "Failed to delete meditation files", exception);
        }
    }

    /**
     * Utility method to delete a file if it exists and log the result.
     *
     * @param file The file to be deleted.
     */
    private void deleteFileIfExists(File file) {
        // Checks existence again before deleting; a false result from delete is only logged.
        if (file.exists()) {
            boolean isDeleted = file.delete();
            // Log the result of file deletion
            Log.e("FileDelete", file.getName() + " deleted: " + isDeleted);
        }

    }


    /**
     * Builds the URI from the app singleton's cache directory without checking that the file
     * exists.
     */
    public Uri getLocalAudioUri(String fileName) {
        File file = new File(iOSHO.getInstance().getCacheDir(), "downloads/" + fileName);
        return Uri.fromFile(file);
    }




}
