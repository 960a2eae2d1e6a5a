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

import b.n.d.c0;
import b.n.d.m;
import b.y.t;

import com.changpeng.pro.camera.hd.R;
import com.prilaren.procamera.bean.Filter;
import com.prilaren.procamera.util.download.DownloadHelper;
import com.prilaren.procamera.util.download.DownloadState;
import com.prilaren.procamera.view.textview.AppUIBoldTextView;

import d.b.a.o.w.c.l;
import d.b.a.o.w.c.q;
import d.b.a.p.p;
import d.b.a.s.j.e_2;

import app.base.lang.text.StringUtil;
import d.f.k.ui.CameraActivity;
import app.layout.BlurPanelBinding;
import app.core.camera.helper.FilterDownloadHelper;
import app.device.AssetChecker;
import app.device.ScreenUtil;
import app.device.ThreadUtil;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;

/**
 * Filter thumbnail row. A filter is selected only once its LUT download has succeeded; otherwise a
 * tap starts the download.
 */
public class FilterAdapter extends SelectAdapter<Filter> {

    public class FilterHolder extends SelectAdapter<Filter>.ItemHolder {
        public final BlurPanelBinding binding;

        public FilterHolder(BlurPanelBinding binding) {
            super(binding.rootLayout);
            this.binding = binding;
        }

        @Override
        public void bind(final int pos, Filter filter) {
            // Nothing is bound once the activity is finishing or destroyed, or for a null filter,
            // so the row keeps its earlier content.
            if (activity.isFinishing() || activity.isDestroyed() || filter == null) {
                return;
            }

            ViewGroup.LayoutParams rootLayoutParams = binding.rootLayout.getLayoutParams();
            // Width follows the filter's aspect ratio at the fixed height: ratio 3:4 with height
            // 120 gives width 90.
            rootLayoutParams.width = (int) ((float) filter.ratio.x / filter.ratio.y * rootLayoutParams.height);
            binding.rootLayout.setLayoutParams(rootLayoutParams);

            // downloadState is refreshed here, before the icons below read it.
            filter.updateDownloadState();
            // A bundled asset thumbnail takes priority; the remote URL is used only when the asset
            // is absent.
            String thumbUrl = AssetChecker.assetExists(context, filter.getThumbnailAssetPath()) ?
                    StringUtil.startBuilder("file:///android_asset/").append(filter.getThumbnailAssetPath()).toString() : filter.getThumbnailUrl();

            // 按缩略图 View 所在的 Activity / Fragment 取请求管理器。
            View targetView = binding.thirdIconView;
            Context viewContext = targetView.getContext();
            // The request manager is chosen by where the view lives: the owning fragment, else the
            // activity, else the application context.
            t.l(viewContext,
                    "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
            p retriever = d.b.a.b_2.b(viewContext).s;
            d.b.a.j requestManager;
            // When d.b.a.u.j.k() returns true, the application context is used instead of any
            // activity or fragment.
            if (d.b.a.u.j.k()) {
                requestManager = retriever.f(targetView.getContext().getApplicationContext());
            } else {
                t.l(targetView, "Argument must not be null");
                t.l(targetView.getContext(), "Unable to obtain a request manager for a view without a Context");
                Activity hostActivity = p.a(targetView.getContext());
                if (hostActivity != null) {
                    if (hostActivity instanceof b.n.d.p) {
                        b.n.d.p fragmentActivity = (b.n.d.p) hostActivity;
                        // The lookup is cleared before filling and again after the walk, so it
                        // holds no views or fragments between binds.
                        retriever.s.clear();
                        p.c(fragmentActivity.p().L(), retriever.s);
                        View contentView = fragmentActivity.findViewById(android.R.id.content);
                        m supportFragment = null;
                        // Walks up from the thumbnail toward the content root. It stops at the
                        // first ancestor found in the lookup, or when the parent is not a View.
                        // targetView is reassigned here, so the load below uses thumbView instead.
                        for (; !targetView.equals(contentView); targetView = (View) targetView.getParent()) {
                            supportFragment = retriever.s.getOrDefault(targetView, null);
                            if (supportFragment != null || !(targetView.getParent() instanceof View)) {
                                break;
                            }
                        }
                        retriever.s.clear();
                        if (supportFragment != null) {
                            t.l(supportFragment.l(),
                                    "You cannot start a load on a fragment before it is attached or after it is destroyed");
                            if (d.b.a.u.j.k()) {
                                requestManager = retriever.f(supportFragment.l().getApplicationContext());
                            } else {
                                if (supportFragment.h() != null) {
                                    retriever.v.a(supportFragment.h());
                                }
                                c0 childManager = supportFragment.k();
                                Context fragmentContext = supportFragment.l();
                                View fragmentView;
                                boolean fragmentVisible;
                                // The flag is true only when the three fragment checks pass and
                                // its view T is in a window and VISIBLE.
                                if (supportFragment.G != null && supportFragment.y_2 && !supportFragment.M
                                        && (fragmentView = supportFragment.T) != null
                                        && fragmentView.getWindowToken() != null
                                        && supportFragment.T.getVisibility() == View.VISIBLE) {
                                    fragmentVisible = true;
                                } else {
                                    fragmentVisible = false;
                                }
                                requestManager = retriever.k(fragmentContext, childManager, supportFragment, fragmentVisible);
                            }
                        } else {
                            // No fragment owns the view, so the activity is used.
                            requestManager = retriever.g(fragmentActivity);
                        }
                    } else {
                        retriever.t.clear();
                        retriever.b(hostActivity.getFragmentManager(), retriever.t);
                        View contentView = hostActivity.findViewById(android.R.id.content);
                        Fragment fragment = null;
                        for (; !targetView.equals(contentView); targetView = (View) targetView.getParent()) {
                            fragment = retriever.t.getOrDefault(targetView, null);
                            if (fragment != null || !(targetView.getParent() instanceof View)) {
                                break;
                            }
                        }
                        retriever.t.clear();
                        // No fragment owns the view, so the activity is used.
                        if (fragment == null) {
                            requestManager = retriever.e(hostActivity);
                        } else {
                            // A fragment with no activity is rejected before any manager is looked
                            // up.
                            if (fragment.getActivity() == null) {
                                throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
                            }
                            if (!d.b.a.u.j.k()) {
                                if (fragment.getActivity() != null) {
                                    retriever.v.a(fragment.getActivity());
                                }
                                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                                requestManager = retriever.d(fragment.getActivity(), childFragmentManager, fragment,
                                        fragment.isVisible());
                            } else {
                                requestManager = retriever.f(fragment.getActivity().getApplicationContext());
                            }
                        }
                    }
                } else {
                    // The view's context has no Activity, so the application context is used.
                    requestManager = retriever.f(targetView.getContext().getApplicationContext());
                }
            }

            // 加载缩略图，按 ImageView 的缩放方式选择变换。
            d.b.a.i builder = (d.b.a.i) new d.b.a.i(requestManager.n, requestManager, Drawable.class, requestManager.o)
                    .w(thumbUrl).h(R.drawable.filter_img_thumb);
            ImageView thumbView = binding.thirdIconView;
            d.b.a.u.j.a();
            t.l(thumbView, "Argument must not be null");
            d.b.a.s.a_2 options;
            // The transform is chosen from thumbView's scale type. Other scale types, or a failed
            // check, keep builder's options unchanged.
            if (!d.b.a.s.a_2.e(builder.n, 2048) && builder.A && thumbView.getScaleType() != null) {
                switch (thumbView.getScaleType()) {
                    case CENTER_CROP:
                        options = builder.clone().f(l.c, new d.b.a.o.w.c.i());
                        break;
                    case CENTER_INSIDE:
                        options = builder.clone().f(l.b, new d.b.a.o.w.c.j());
                        // Unlike CENTER_CROP, this case and the FIT cases set L to true.
                        options.L = true;
                        break;
                    case FIT_CENTER:
                    case FIT_START:
                    case FIT_END:
                        options = builder.clone().f(l.a, new q());
                        options.L = true;
                        break;
                    case FIT_XY:
                        // FIT_XY uses the same pair as CENTER_INSIDE.
                        options = builder.clone().f(l.b, new d.b.a.o.w.c.j());
                        options.L = true;
                        break;
                    default:
                        options = builder;
                        break;
                }
            } else {
                options = builder;
            }
            Class transcodeClass = builder.P;
            e_2 target;
            // A Bitmap transcode class gets one target type and any Drawable subtype the other;
            // any other class throws.
            if (Bitmap.class.equals(transcodeClass)) {
                target = new d.b.a.s.j.b_2(thumbView);
            } else {
                if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                    throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                            + ", try .as*(Class).transcode(ResourceTranscoder)");
                }
                target = new d.b.a.s.j.d_2(thumbView);
            }
            builder.v(target, null, options, d.b.a.u.e_2.a);

            // Only the selected filter shows the blur mask and overlay. The comparison is by
            // identity, so an equal copy does not count as selected.
            binding.blurView.b(selected == filter);
            binding.blurView.setVisibility(selected == filter ? View.VISIBLE : View.INVISIBLE);
            binding.contentLayout.setVisibility(selected == filter ? View.VISIBLE : View.INVISIBLE);
            binding.titleText.setText(filter.title);

            // FAIL is the state in which a tap starts a download, so this icon marks filters still
            // to fetch.
            binding.iconView.setVisibility(filter.downloadState == DownloadState.FAIL ?
                    View.VISIBLE : View.INVISIBLE);

            // 下载中动画。
            binding.secondIconView.setVisibility(filter.downloadState == DownloadState.ING ?
                    View.VISIBLE : View.INVISIBLE);
            if (binding.secondIconView.getVisibility() == View.VISIBLE) {
                // The rotation starts only when none is running, so rebinding does not restart it.
                if (binding.secondIconView.getAnimation() == null) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
                    LinearInterpolator lin = new LinearInterpolator();
                    animation.setInterpolator(lin);
                    binding.secondIconView.startAnimation(animation);
                }
            } else {
                // Clearing stops a rotation left over from a recycled holder.
                binding.secondIconView.clearAnimation();
            }

            // pos is captured at bind time and goes stale if rows shift before this one is
            // rebound.
            binding.rootLayout.setOnClickListener(v -> onItemClick(pos, filter, v));
        }

        /**
         * 选中 filter。
         */
        public void onItemClick(int pos, Filter filter, View selectView) {
            // Tapping the selected filter runs onSelectedRunnable and still goes on to the
            // position check below.
            if (filter == selected) {
                // 选择的 Filter 点击调节。
                if (onSelectedRunnable != null) {
                    onSelectedRunnable.run();
                }
            }
            // Repeat taps on the same position are ignored until clickedPosition is reset to -1,
            // on failure or on select(null).
            if (clickedPosition == pos) {
                return;
            }
            clickedPosition = pos;

            // 如果 Filter 资源下载成功，则选中；否则去下载。
            filter.updateDownloadState();
            if (filter.downloadState == DownloadState.SUCCESS) {
                setSelected(filter, true);
            } else if (filter.downloadState == DownloadState.FAIL) {
                // Marked ING at once, so a rebind shows the spinner instead of the download icon.
                filter.downloadState = DownloadState.ING;
                FilterAdapter.this.a_6.c(pos, 1);

                // 1、先判断 lut 文件是否已存在，否则再请求下载。
                DownloadStateCallback callback = new DownloadStateCallback(this, pos, filter);
                // A LUT that is already present is reported through the same callback, so it is
                // handled like a finished download.
                if (filter.updateDownloadState()) {
                    callback.accept(DownloadState.SUCCESS);
                } else {
                    String lutDstPath = filter.getLutPath();
                    String lutUrl = filter.getLutUrl();
                    // The LUT path is both the download key and the destination. State changes go
                    // to FilterDownloadHelper.handleLutDownload.
                    DownloadHelper.getInstance().download(lutDstPath, lutUrl, lutDstPath,
                            (key, progress, total, state) -> FilterDownloadHelper.handleLutDownload(filter, callback,
                                    key, progress, total, state));
                }
            }
        }

        public void onDownloadState(int pos, Filter filter, DownloadState downloadState) {
            // Deferred through ThreadUtil.postDelayed with zero delay rather than run inline.
            ThreadUtil.postDelayed(() -> {
                // Selects only if this row is still the last one tapped. A download that finishes
                // after a tap elsewhere just refreshes its row.
                if (downloadState == DownloadState.SUCCESS && clickedPosition == pos) {
                    select(filter);
                } else {
                    // 如果失败，为了改变图标，notify。
                    FilterAdapter.this.d(pos);
                }
                if (downloadState == DownloadState.FAIL) {
                    // Reset only if the failed row is still the last one tapped, so the same row
                    // can be tapped again to retry.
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
    public final CameraActivity activity;
    /**
     * Position of the last tap, or -1 for none. It guards against repeat taps and late download
     * results.
     */
    public int clickedPosition = -1;
    public Runnable onSelectedRunnable;
    public Runnable onFailRunnable;

    public FilterAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
        // context must be a CameraActivity; any other Context makes this cast throw.
        this.activity = (CameraActivity) context;
    }

    @Override
    public SelectAdapter<Filter>.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
        // missingId tracks each lookup, so the exception names the first view missing from
        // item_filter.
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
                                // The blur mask is set up once per holder, not on every bind.
                                binding.blurView.c(binding.rootLayout).d(0.1f);
                                binding.blurView.a(false);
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
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                params.a();
                outRect.set(0, 0, 0, 0);
                int position = parent.J(view);
                // The first item gets 10.5dp on the left and the others 12dp. Only the last item
                // gets 10.5dp on the right, so both ends match.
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
        // Clearing the selection also clears clickedPosition, so the next tap on any filter is
        // handled.
        if (filter == null) {
            clickedPosition = -1;
        }
        setSelected(filter, true);
    }
}
