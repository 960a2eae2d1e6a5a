/*
 * Shows filters as thumbnail cards whose width follows each filter's aspect ratio. The selected
 * card gets a blur mask and title, a failed one shows a download icon, and one that is downloading
 * shows a spinning icon. Tapping a ready filter selects it. Tapping a failed one marks it as
 * downloading, then either confirms that its LUT file exists or starts a download. The download
 * result comes back through DownloadStateCallback to onDownloadState. clickedPosition is shared
 * across these steps: it makes repeat taps do nothing, and it stops a late download from selecting
 * an item the user has since tapped away from.
 */
package app.camera.filter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;


import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.bean.Filter;
import com.prilaren.procamera.util.download.DownloadHelper;
import com.prilaren.procamera.util.download.DownloadState;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;


import app.common.text.util.StringUtil;
import d.f.k.ui.CameraActivity;
import app.layout.BlurPanelBinding;
import app.camera.settings.FilterManager;
import app.device.AssetChecker;
import app.device.ScreenUtil;
import app.device.ThreadUtil;

import com.bumptech.glide.Glide;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;

public class FilterAdapter extends SelectAdapter<Filter> {

    public class FilterHolder extends SelectAdapter<Filter>.ItemHolder {
        public final BlurPanelBinding binding;

        public FilterHolder(BlurPanelBinding binding) {
            super(binding.rootLayout);
            this.binding = binding;
        }

        @Override
        public void bind(final int pos, Filter filter) {
            // Binding is skipped for a finishing or destroyed activity so that no image load or
            // view update is started for it.
            if (activity.isFinishing() || activity.isDestroyed() || filter == null) {
                return;
            }

            ViewGroup.LayoutParams rootLayoutParams = binding.rootLayout.getLayoutParams();
            // Float division keeps the ratio from truncating. For example, a 3:4 ratio with a
            // height of 100 px gives a width of 75 px.
            rootLayoutParams.width = (int) ((float) filter.ratio.x / filter.ratio.y * rootLayoutParams.height);
            binding.rootLayout.setLayoutParams(rootLayoutParams);

            // Refreshes downloadState so that the icons below reflect the file as it is now.
            filter.updateDownloadState();
            // A thumbnail bundled in the assets is preferred; otherwise the remote URL is used.
            String thumbUrl = AssetChecker.assetExists(context, filter.getThumbnailAssetPath()) ?
                    StringUtil.startBuilder("file:///android_asset/").append(filter.getThumbnailAssetPath()).toString() : filter.getThumbnailUrl();

            // 按缩略图 View 所在的 Activity / Fragment 取请求管理器，加载缩略图，按 ImageView 的缩放方式选择变换。
            Glide.with(binding.thirdIconView).load(thumbUrl).placeholder(R.drawable.filter_img_thumb)
                    .into(binding.thirdIconView);

            // Selection is checked by identity, so only the exact Filter instance held in selected
            // counts as selected.
            binding.blurView.setBlurEnabled(selected == filter);
            binding.blurView.setVisibility(selected == filter ? View.VISIBLE : View.INVISIBLE);
            binding.contentLayout.setVisibility(selected == filter ? View.VISIBLE : View.INVISIBLE);
            binding.titleText.setText(filter.title);

            binding.iconView.setVisibility(filter.downloadState == DownloadState.FAIL ?
                    View.VISIBLE : View.INVISIBLE);

            // 下载中动画。
            binding.secondIconView.setVisibility(filter.downloadState == DownloadState.ING ?
                    View.VISIBLE : View.INVISIBLE);
            if (binding.secondIconView.getVisibility() == View.VISIBLE) {
                // The rotation starts only when none is attached, so rebinding does not restart
                // it; a hidden spinner has its animation cleared.
                if (binding.secondIconView.getAnimation() == null) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
                    LinearInterpolator lin = new LinearInterpolator();
                    animation.setInterpolator(lin);
                    binding.secondIconView.startAnimation(animation);
                }
            } else {
                binding.secondIconView.clearAnimation();
            }

            // The lambda captures pos and filter from this bind, so the click reports the position
            // the row had when it was bound.
            binding.rootLayout.setOnClickListener(v -> onItemClick(pos, filter, v));
        }

        /**
         * 选中 filter。
         */
        public void onItemClick(int pos, Filter filter, View selectView) {
            // Tapping the current filter runs onSelectedRunnable. It then normally returns at the
            // clickedPosition check, unless the selection was set without a tap.
            if (filter == selected) {
                // 选择的 Filter 点击调节。
                if (onSelectedRunnable != null) {
                    onSelectedRunnable.run();
                }
            }
            // Repeat taps on the same position are ignored, including taps while that item is
            // still downloading.
            if (clickedPosition == pos) {
                return;
            }
            clickedPosition = pos;

            // 如果 Filter 资源下载成功，则选中；否则去下载。
            filter.updateDownloadState();
            // SUCCESS selects the filter and FAIL starts a download. Any other state, such as ING,
            // only records the tap.
            if (filter.downloadState == DownloadState.SUCCESS) {
                setSelected(filter, true);
            } else if (filter.downloadState == DownloadState.FAIL) {
                filter.downloadState = DownloadState.ING;
                // Refreshes the row at once so the spinner shows before the download is requested.
                FilterAdapter.this.notifyItemRangeChanged(pos, 1);

                // 1、先判断 lut 文件是否已存在，否则再请求下载。
                DownloadStateCallback callback = new DownloadStateCallback(this, pos, filter);
                // If the LUT is already present, SUCCESS is reported directly and no request is
                // made.
                if (filter.updateDownloadState()) {
                    callback.accept(DownloadState.SUCCESS);
                } else {
                    String lutDstPath = filter.getLutPath();
                    String lutUrl = filter.getLutUrl();
                    // The LUT path is both the download key and the destination. State changes go
                    // to FilterManager.onDownloadProgress.
                    DownloadHelper.getInstance().download(lutDstPath, lutUrl, lutDstPath,
                            (key, progress, total, state) -> FilterManager.onDownloadProgress(filter, callback,
                                    key, progress, total, state));
                }
            }
        }

        /**
         * The work is posted with zero delay, so it runs after the caller returns. On SUCCESS the
         * filter is selected only if it is still the last tapped item; otherwise the row is just
         * refreshed to update its icons. On FAIL the tap record is cleared so that tapping the
         * item again retries, and onFailRunnable runs.
         */
        public void onDownloadState(int pos, Filter filter, DownloadState downloadState) {
            ThreadUtil.postDelayed(() -> {
                if (downloadState == DownloadState.SUCCESS && clickedPosition == pos) {
                    select(filter);
                } else {
                    // 如果失败，为了改变图标，notify。
                    FilterAdapter.this.notifyItemChanged(pos);
                }
                if (downloadState == DownloadState.FAIL) {
                    if (pos == clickedPosition) {
                        clickedPosition = -1;
                    }

                    if (onFailRunnable != null) {
                        onFailRunnable.run();
                    }
                }
            }, 0L);
        }
    }

    public final Context context;
    /**
     * Cast from the constructor's context, so the adapter must be created with a CameraActivity.
     */
    public final CameraActivity activity;
    /**
     * Position of the last tap that has been acted on, or -1 if there is none.
     */
    public int clickedPosition = -1;
    public Runnable onSelectedRunnable;
    public Runnable onFailRunnable;

    public FilterAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
        this.activity = (CameraActivity) context;
    }

    @Override
    public SelectAdapter<Filter>.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The views are looked up in a fixed order, and missingId tracks the one being looked up.
        // The first view that is missing has its resource name put in the exception. The root must
        // be a RelativeLayout.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        int missingId = R.id.bv_select_mask;
        BlurView blurView = (BlurView) itemView.findViewById(R.id.bv_select_mask);
        if (blurView != null) {
            missingId = R.id.iv_download;
            ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_download);
            if (iconView != null) {
                missingId = R.id.iv_loading;
                ImageView secondIconView = (ImageView) itemView.findViewById(R.id.iv_loading);
                if (secondIconView != null) {
                    missingId = R.id.iv_thumbnail;
                    ImageView thirdIconView = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
                    if (thirdIconView != null) {
                        missingId = R.id.rl_select_mask;
                        RelativeLayout contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_select_mask);
                        if (contentLayout != null) {
                            missingId = R.id.tv_filter_name;
                            AppUIBoldTextView titleText = (AppUIBoldTextView) itemView.findViewById(R.id.tv_filter_name);
                            if (titleText != null) {
                                BlurPanelBinding binding = new BlurPanelBinding((RelativeLayout) itemView, blurView,
                                        iconView, secondIconView, thirdIconView, contentLayout, titleText);
                                // The blur samples the item's own root with auto-update turned
                                // off, so it is not recomputed on every draw.
                                binding.blurView.setupWith(binding.rootLayout).setBlurRadius(0.1f);
                                binding.blurView.setBlurAutoUpdate(false);
                                return new FilterHolder(binding);
                            }
                        }
                    }
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // outRect is cleared first because RecyclerView reuses it. The first item gets
                // 10.5 dp on its left and every other item 12 dp. Only the last item gets a right
                // margin, of 10.5 dp.
                outRect.set(0, 0, 0, 0);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = ScreenUtil.dpToPx(10.5f);
                } else {
                    outRect.left = ScreenUtil.dpToPx(12.0f);
                }
                if (position == getItemCount() - 1) {
                    outRect.right = ScreenUtil.dpToPx(10.5f);
                } else {
                    outRect.right = 0;
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(SelectAdapter<Filter>.ItemHolder holder, int pos) {
        holder.bind(pos, items.get(pos));
    }

    @Override
    public void select(Filter filter) {
        // Clearing the selection also clears the tap record, so the next tap on any item is
        // handled.
        if (filter == null) {
            clickedPosition = -1;
        }
        setSelected(filter, true);
    }
}
