/*
 * Theme selection screen with a grid of themes filtered by category and a top row of default,
 * last-custom and pick-your-own cards. onCreate binds the views and click handlers, arranges the
 * top row according to whether a custom theme drawable exists, and builds both lists. It then
 * starts flow observation and asks the view model to load. View model output returns through
 * CollectScope's collectors, which use the static accessors here to reach the adapters and the
 * empty view. Custom images pass through a chain of activity results (picker, crop, edit), and
 * RESULT_OK from edit or preview finishes this screen.
 */
package maxplayer.mediaplayer.videoplayer.activity.theme;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.RepeatOnLifecycleKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.File;
import java.util.Iterator;

import maxplayer.mediaplayer.videoplayer.R;

import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.CategoriesAdapter;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.Dispatchers;
import unnamed.DisplayUtils;
import kotlin.jvm.functions.Function2;
import unnamed.GridSpacingDecoration;
import unnamed.ImagePicker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.ResultKt;
import unnamed.StringLookup;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import unnamed.ThemeCard;
import unnamed.ThemeStorage;
import unnamed.ThemeUtils;
import unnamed.ThemesAdapter;
import kotlin.Unit;
public final class ThemeActivity extends BaseActivity {
   public static final ThemeActivity.Companion Companion = new ThemeActivity.Companion((DefaultConstructorMarker)null);
   private CollapsingToolbarLayout collapsingToolbar;
   private ImageView lastCustomImage;
   private ImageView defaultSelectImage;
   private ConstraintLayout lastCustomLayout;
   private ConstraintLayout lastCustomCheckLayout;
   private ConstraintLayout defaultLayout;
   private ViewGroup emptyScrollView;
   private RecyclerView themeList;
   private CategoriesAdapter categoriesAdapter;
   private ThemesAdapter themesAdapter;
   /**
    * Uri from the image picker, kept from the pick result until the edit screen is launched after
    * cropping; it stays null until a pick succeeds.
    */
   private Uri lastCropUri;
   /**
    * ViewModelLazy built in the constructor; the ThemeViewModel is created on the first
    * getViewModel call and held in the activity's ViewModelStore.
    */
   private final Lazy viewModelDelegate;
   /**
    * Last header height applied, in px. The starting value of -1 ensures that the first call with
    * a measured toolbar always writes its height.
    */
   private int headerHeight = -1;

   /**
    * The factory, store and extras are each supplied lazily through a Function0 helper; the null
    * extras producer makes the activity's default extras apply.
    */
   public ThemeActivity() {
      DefaultViewModelFactory factoryProducer = new DefaultViewModelFactory(this);
      this.viewModelDelegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ThemeViewModel.class), new ViewModelStoreSupplier(this), factoryProducer, new ViewModelExtrasSupplier(null, this));
   }

   /**
    * Entry point for ViewLayoutOnce and ToolbarLayoutOnce, which live in other classes and cannot
    * call the private updateHeaderHeight directly.
    */
   public static final void onLayoutSettled(Toolbar toolbar, ThemeActivity activity, View topContent, AppBarLayout appBarLayout) {
      updateHeaderHeight(toolbar, activity, topContent, appBarLayout);
   }

   /**
    * This and the following static accessors let the collector classes reach private state. The
    * adapters are null until setupLists has run.
    */
   public static final CategoriesAdapter getCategoriesAdapter(ThemeActivity activity) {
      return activity.categoriesAdapter;
   }

   public static final ThemeViewModel viewModelOf(ThemeActivity activity) {
      return activity.getViewModel();
   }

   public static final ThemesAdapter getThemesAdapter(ThemeActivity activity) {
      return activity.themesAdapter;
   }

   public static final void setEmptyState(ThemeActivity activity, boolean isEmpty) {
      activity.updateEmptyVisibility(isEmpty);
   }

   /**
    * Launched on the lifecycle scope; ObserveFlowsCoroutine then restarts the collectors each time
    * the activity is started.
    */
   private final void observeFlows() {
      BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ObserveFlowsCoroutine(null));
   }

   /**
    * Schedules up to three header recomputations: one posted to the collapsing layout, and one
    * after the next layout of each of the top content and the toolbar. The height is only written
    * when it changes, so the extra calls are harmless.
    */
   private final void setupTopContent() {
      final AppBarLayout appBarLayout = (AppBarLayout)this.findViewById(R.id.appBarLayout);
      final Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
      final View topContent = this.findViewById(R.id.cl_top_content);
      CollapsingToolbarLayout collapsing = this.collapsingToolbar;
      // The uninitialized-property helper always throws, so a collapsing layout left unbound in
      // onCreate stops here before post is reached.
      if(collapsing == null) {
         Intrinsics.throwUninitializedPropertyAccessException(StringLookup.lookup("", ""));
         collapsing = null;
      }

      // Posting defers the work past the current pass. If the toolbar is still unmeasured,
      // updateHeaderHeight skips it and the layout listeners retry.
      collapsing.post(() -> updateHeaderHeight(toolbar, this, topContent, appBarLayout));
      topContent.addOnLayoutChangeListener(new ViewLayoutOnce(topContent, toolbar, this, appBarLayout));
      toolbar.addOnLayoutChangeListener(new ToolbarLayoutOnce(toolbar, this, topContent, appBarLayout));
   }

   // Sizes the collapsing area to hold the toolbar, the top cards and a 24dp margin.
   private static final void updateHeaderHeight(Toolbar toolbar, ThemeActivity activity, View topContent, AppBarLayout appBarLayout) {
      // An unmeasured toolbar reports 0 height, so the call returns without effect.
      if (toolbar.getMeasuredHeight() > 0) {
         int topExpand = DisplayUtils.dpToPx(activity.getContext(), 24.0F);
         // Example: if 24dp converts to 48px, a 112px toolbar and 300px of top content give a
         // header of 48 + 112 + 300 = 460px.
         int newHeight = topExpand + toolbar.getMeasuredHeight() + topContent.getMeasuredHeight();
         // Only a changed height touches the layout params, so a repeated call with the same
         // measurements does no layout work.
         if (newHeight != activity.headerHeight) {
            activity.headerHeight = newHeight;
            CollapsingToolbarLayout collapsing = activity.collapsingToolbar;
            if (collapsing == null) {
               Intrinsics.throwUninitializedPropertyAccessException(StringLookup.lookup("", ""));
               collapsing = null;
            }

            ViewGroup.LayoutParams layoutParams = collapsing.getLayoutParams();
            // The cast below requires the collapsing layout to be a direct child of an
            // AppBarLayout.
            Intrinsics.checkNotNull(layoutParams, StringLookup.lookup("", ""));
            AppBarLayout.LayoutParams collapsingLp = (AppBarLayout.LayoutParams)layoutParams;
            collapsingLp.height = newHeight;
            collapsing = activity.collapsingToolbar;
            if (collapsing == null) {
               Intrinsics.throwUninitializedPropertyAccessException(StringLookup.lookup("", ""));
               collapsing = null;
            }

            // Setting the params back and requesting layout on the app bar makes the new height
            // take effect.
            collapsing.setLayoutParams(collapsingLp);
            appBarLayout.requestLayout();
         }
      }

   }

   private final ThemeViewModel getViewModel() {
      return (ThemeViewModel)this.viewModelDelegate.getValue();
   }

   private static final void onBackClick(ThemeActivity activity, View view) {
      activity.onBackPressed();
   }

   /**
    * Opens the preview with first argument 0 and empty ids under request code 18217, so a
    * RESULT_OK from the preview finishes this screen.
    */
   private static final void onDefaultClick(ThemeActivity activity, View view) {
      Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
      ThemePreviewActivity.launcher.start(activity, 0, "", "", 0, 18217);
   }

   /**
    * Same as the default card, but with 1 as the first preview argument.
    */
   private static final void onLastCustomClick(ThemeActivity activity, View view) {
      Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
      ThemePreviewActivity.launcher.start(activity, 1, "", "", 0, 18217);
   }

   /**
    * Calls ignoreAppOpenAdOnce before leaving for the picker; the picked image comes back under
    * request code 18482 in onActivityResult.
    */
   private static final void onToCustomClick(ThemeActivity activity, View view) {
      Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
      activity.ignoreAppOpenAdOnce();
      ImagePicker.pick(18482, activity, StringLookup.lookup("", ""));
   }

   /**
    * Creates both adapters and connects their callbacks to the view model. Category taps select a
    * category, theme taps log an event and forward the theme id, and thumbnail load results report
    * the url and a success flag. It must run before collection starts, because UiStateCollector
    * reads these adapters.
    */
   private final void setupLists() {
      final RecyclerView categoriesView = (RecyclerView)this.findViewById(R.id.rcv_categories);
      this.themeList = (RecyclerView)this.findViewById(R.id.rcv_list);
      this.categoriesAdapter = new CategoriesAdapter(p0 -> {
         CategoriesAdapter.Item item = (CategoriesAdapter.Item)p0;
         Intrinsics.checkNotNullParameter(item, StringLookup.lookup("", ""));
         this.getViewModel().selectCategory(item.getCategory());
         return Unit.INSTANCE;
      });
      categoriesView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
      CategoriesAdapter categories = this.categoriesAdapter;
      if(categories == null) {
         Intrinsics.throwUninitializedPropertyAccessException(StringLookup.lookup("", ""));
         categories = null;
      }

      categoriesView.setAdapter(categories);
      this.themesAdapter = new ThemesAdapter(this, p0 -> {
         ThemeCard card = (ThemeCard)p0;
         Intrinsics.checkNotNullParameter(card, StringLookup.lookup("", ""));
         Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
         this.getViewModel().onThemeCardClick(card.getThemeId());
         return Unit.INSTANCE;
      }, (p0, p1) -> {
         String thumbUrl = (String)p0;
         boolean success = (Boolean)p1;
         Intrinsics.checkNotNullParameter(thumbUrl, StringLookup.lookup("", ""));
         this.getViewModel().onThumbLoaded(thumbUrl, success);
         return Unit.INSTANCE;
      });
      // themeList comes from findViewById and may be null, so each use is guarded. The adapters
      // themselves are assigned unconditionally above.
      RecyclerView list = this.themeList;
      if(list != null) {
         // Three columns, matching the span count given to GridSpacingDecoration below.
         list.setLayoutManager(new GridLayoutManager(this, 3));
      }

      list = this.themeList;
      if(list != null) {
         ThemesAdapter themes = this.themesAdapter;
         if(themes == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringLookup.lookup("", ""));
            themes = null;
         }

         list.setAdapter(themes);
      }

      int space = DisplayUtils.dpToPx(this, 16.0F);
      list = this.themeList;
      // Adding the decoration only when the list has none keeps the spacing from doubling if
      // setupLists runs again on the same list.
      if(list != null && list.getItemDecorationCount() == 0) {
         list.addItemDecoration(new GridSpacingDecoration(3, space, true));
      }

   }

   /**
    * Swaps the list and the empty view. INVISIBLE rather than GONE keeps the hidden view's space
    * in the layout. Nothing changes unless both views are bound.
    */
   private final void updateEmptyVisibility(boolean isEmpty) {
      RecyclerView list = this.themeList;
      if(list != null) {
         ViewGroup emptyView = this.emptyScrollView;
         if(emptyView != null) {
            if(isEmpty) {
               list.setVisibility(View.INVISIBLE);
               emptyView.setVisibility(View.VISIBLE);
            } else {
               emptyView.setVisibility(View.INVISIBLE);
               list.setVisibility(View.VISIBLE);
            }
         }
      }

   }

   /**
    * With a last custom theme the row reads default, last custom, to-custom. Without one it reads
    * default, to-custom and an invisible placeholder that holds the third slot. Posting defers the
    * work until topContent has been measured.
    */
   private final void updateTopLayout(final boolean hasLastCustom) {
      final ConstraintLayout topContent = (ConstraintLayout)this.findViewById(R.id.cl_top_content);
      final View defaultCard = this.findViewById(R.id.cl_default);
      final View lastCard = this.findViewById(R.id.cl_last_custom);
      final View toCustomCard = this.findViewById(R.id.cl_to_custom);
      final View placeholderCard = this.findViewById(R.id.cl_placeholder);
      topContent.post(new Runnable() {
         // Lays the top cards out in one row of three, each with a 98:168 width-to-height ratio.
         public final void run() {
            // The gap is used both for the width arithmetic and as the margin between connected
            // cards.
            int gap = DisplayUtils.dpToPx(ThemeActivity.this, 16.0F);
            int availableWidth = topContent.getWidth() - topContent.getPaddingStart() - topContent.getPaddingEnd();
            // Before the first layout the width is 0, so the runnable leaves the cards untouched
            // and is not retried.
            if(availableWidth <= 0) {
               return;
            }

            // Example: with 360px available and a 32px gap, the width is (360 - 64) / 3 = 98px,
            // and the next line gives a height of 98 * 168 / 98 = 168px.
            int cardWidth = (availableWidth - gap * 2) / 3;
            int cardHeight = (int)((float)cardWidth * 168.0F / 98.0F);
            Intrinsics.checkNotNull(defaultCard);
            ThemeActivity.setCardSize(cardWidth, cardHeight, defaultCard);
            Intrinsics.checkNotNull(lastCard);
            ThemeActivity.setCardSize(cardWidth, cardHeight, lastCard);
            Intrinsics.checkNotNull(toCustomCard);
            ThemeActivity.setCardSize(cardWidth, cardHeight, toCustomCard);
            Intrinsics.checkNotNull(placeholderCard);
            ThemeActivity.setCardSize(cardWidth, cardHeight, placeholderCard);
            final ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(topContent);
            Iterator iterator = CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.id.cl_default), Integer.valueOf(R.id.cl_last_custom), Integer.valueOf(R.id.cl_to_custom), Integer.valueOf(R.id.cl_placeholder)}).iterator();

            while(iterator.hasNext()) {
               int viewId = ((Number)iterator.next()).intValue();
               // Clears ConstraintSet START, END, LEFT and RIGHT (sides 6, 7, 1, 2) for every
               // card, so only the connections set below remain horizontally.
               constraintSet.clear(viewId, 6);
               constraintSet.clear(viewId, 7);
               constraintSet.clear(viewId, 1);
               constraintSet.clear(viewId, 2);
            }

            if(hasLastCustom) {
               constraintSet.setVisibility(R.id.cl_last_custom, View.VISIBLE);
               constraintSet.setVisibility(R.id.cl_placeholder, View.GONE);
               // A target of 0 is the parent. The first card pins to the parent's start, the last
               // card to the parent's end, and each neighbour connects end-to-start with the gap
               // as margin.
               constraintSet.connect(R.id.cl_default, 6, 0, 6);
               constraintSet.connect(R.id.cl_last_custom, 6, R.id.cl_default, 7, gap);
               constraintSet.connect(R.id.cl_to_custom, 6, R.id.cl_last_custom, 7, gap);
               constraintSet.connect(R.id.cl_to_custom, 7, 0, 7);
            } else {
               constraintSet.setVisibility(R.id.cl_last_custom, View.GONE);
               // The placeholder stays INVISIBLE rather than GONE, so it still takes the third
               // slot and the two visible cards keep the same size and spacing as in the
               // three-card row.
               constraintSet.setVisibility(R.id.cl_placeholder, View.INVISIBLE);
               constraintSet.connect(R.id.cl_default, 6, 0, 6);
               constraintSet.connect(R.id.cl_to_custom, 6, R.id.cl_default, 7, gap);
               constraintSet.connect(R.id.cl_placeholder, 6, R.id.cl_to_custom, 7, gap);
               constraintSet.connect(R.id.cl_placeholder, 7, 0, 7);
            }

            constraintSet.applyTo(topContent);
            // The header height depends on the new card heights, so it is recomputed only after
            // the constraints are applied.
            ThemeActivity.this.setupTopContent();
         }
      });
   }

   /**
    * Writes a fixed pixel size into the view's existing layout params and sets them back so the
    * view requests a new layout.
    */
   private static final void setCardSize(int width, int height, View view) {
      ViewGroup.LayoutParams params = view.getLayoutParams();
      params.width = width;
      params.height = height;
      view.setLayoutParams(params);
   }

   /**
    * Drives the custom-image chain. A 18482 picker result leads to crop (18742), and a crop result
    * leads to edit (18216). RESULT_OK from edit or from the preview (18217) finishes this screen.
    * Any other outcome falls through and leaves the screen open.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch(requestCode) {
      case 18216:
         if(resultCode == RESULT_OK) {
            this.finish();
         }
         break;
      case 18217:
         if(resultCode == RESULT_OK) {
            this.finish();
         }
         break;
      case 18482:
         // A missing result intent or a null uri ends the chain here, and lastCropUri keeps its
         // earlier value.
         if(resultCode == RESULT_OK && data != null) {
            Uri uri = ImagePicker.getResultUri(data);
            if(uri != null) {
               this.lastCropUri = uri;
               ThemeCropActivity.startWithReturnFlag(this, uri, ThemeStorage.getCropPath(this), true, 18742);
               return;
            }
         }
         break;
      case 18742:
         // Crop may return RESULT_OK or 1. A result of 1 passes true as the fourth edit argument
         // and RESULT_OK passes false, and both reuse lastCropUri from the pick step.
         if(resultCode == RESULT_OK || resultCode == 1) {
            if(resultCode == 1) {
               ThemeEditActivity.start(this, true, this.lastCropUri, true, 18216);
            } else {
               ThemeEditActivity.start(this, true, this.lastCropUri, false, 18216);
            }

            return;
         }
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_theme);
      this.enableEdgeToEdge();
      this.eteResetPaddingTop(this.findViewById(R.id.rl_root), 0);
      View toolbarView = this.findViewById(R.id.toolbar);
      Intrinsics.checkNotNullExpressionValue(toolbarView, StringLookup.lookup("", ""));
      final Toolbar toolbar = (Toolbar)toolbarView;
      this.setSupportActionBar(toolbar);
      ActionBar actionBar = this.getSupportActionBar();
      if(actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setDisplayShowHomeEnabled(true);
         actionBar.setTitle(this.getString(R.string.theme));
         actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
      }

      // The toolbar's navigation icon behaves like the back button.
      toolbar.setNavigationOnClickListener(view -> onBackClick(this, view));
      this.lastCustomImage = (ImageView)this.findViewById(R.id.iv_last_custom);
      this.lastCustomLayout = (ConstraintLayout)this.findViewById(R.id.cl_last_custom);
      this.lastCustomCheckLayout = (ConstraintLayout)this.findViewById(R.id.cl_last_custom_check);
      this.defaultLayout = (ConstraintLayout)this.findViewById(R.id.cl_default);
      this.defaultSelectImage = (ImageView)this.findViewById(R.id.iv_default_select);
      this.emptyScrollView = (ViewGroup)this.findViewById(R.id.scroll_view_empty);
      this.collapsingToolbar = (CollapsingToolbarLayout)this.findViewById(R.id.collapsing);
      // The looked-up layouts may be null, so click handlers attach only to those found. The
      // to-custom card is dereferenced without a check.
      ConstraintLayout layout = this.defaultLayout;
      if(layout != null) {
         layout.setOnClickListener(view -> onDefaultClick(this, view));
      }

      layout = this.lastCustomLayout;
      if(layout != null) {
         layout.setOnClickListener(view -> onLastCustomClick(this, view));
      }

      ((ViewGroup)this.findViewById(R.id.cl_to_custom)).setOnClickListener(view -> onToCustomClick(this, view));

      // Whether this file exists with a nonzero length, together with the theme drawable, decides
      // the default card's background and the visibility of its select mark.
      File localFile = new File(ThemeStorage.getLocalImagePath(this));
      Drawable themeDrawable = ThemeUtils.getThemeDrawable(this);
      // Needs both a theme drawable and the image view to display it; the result also fixes the
      // top row arrangement.
      boolean hasLastCustom = themeDrawable != null && this.lastCustomImage != null;
      this.updateTopLayout(hasLastCustom);
      if(hasLastCustom) {
         ImageView image = this.lastCustomImage;
         Intrinsics.checkNotNull(image);
         image.setImageDrawable(themeDrawable);
         // The check mark starts hidden. LocalImageCheckCoroutine shows it later if ThemeStorage
         // reports a local image.
         ConstraintLayout checkLayout = this.lastCustomCheckLayout;
         if(checkLayout != null) {
            checkLayout.setVisibility(View.GONE);
         }

         // Non-empty local file: the default card gets the bg_theme_local_default_n background
         // with its mark hidden, and the asynchronous check runs. Otherwise the card gets the _s
         // background with its mark shown.
         if(localFile.exists() && localFile.length() > 0L) {
            layout = this.defaultLayout;
            if(layout != null) {
               layout.setBackgroundResource(R.drawable.bg_theme_local_default_n);
            }

            ImageView selectImage = this.defaultSelectImage;
            if(selectImage != null) {
               selectImage.setVisibility(View.GONE);
            }

            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LocalImageCheckCoroutine(null));
         } else {
            layout = this.defaultLayout;
            if(layout != null) {
               layout.setBackgroundResource(R.drawable.bg_theme_local_default_s);
            }

            ImageView selectImage = this.defaultSelectImage;
            if(selectImage != null) {
               selectImage.setVisibility(View.VISIBLE);
            }
         }
      } else if(localFile.exists() && localFile.length() > 0L) {
         // Without a custom drawable the default card still follows the local file: a present file
         // hides the mark and uses the _n background, and an absent file shows the mark with the
         // _s background.
         ImageView selectImage = this.defaultSelectImage;
         if(selectImage != null) {
            selectImage.setVisibility(View.GONE);
         }

         layout = this.defaultLayout;
         if(layout != null) {
            layout.setBackgroundResource(R.drawable.bg_theme_local_default_n);
         }
      } else {
         ImageView selectImage = this.defaultSelectImage;
         if(selectImage != null) {
            selectImage.setVisibility(View.VISIBLE);
         }

         layout = this.defaultLayout;
         if(layout != null) {
            layout.setBackgroundResource(R.drawable.bg_theme_local_default_s);
         }
      }

      // Order matters: the adapters exist before the collectors that fill them can run, and load
      // is requested once observation is arranged.
      this.setupLists();
      this.observeFlows();
      this.getViewModel().load();
      // The intent extra only chooses which of two analytics events is logged; a missing intent
      // counts as false.
      Intent intent = this.getIntent();
      Boolean fromExtra;
      if(intent != null) {
         fromExtra = Boolean.valueOf(intent.getBooleanExtra(StringLookup.lookup("", ""), false));
      } else {
         fromExtra = null;
      }

      if(fromExtra != null && fromExtra.booleanValue()) {
         Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
      } else {
         Analytics.logEvent(StringLookup.lookup("", ""), StringLookup.lookup("", ""));
      }

   }

   // Shows the check mark on the last custom card once the local image is known to exist.
   private final class LocalImageCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
      /**
       * 0 before the IO call, 1 after resuming with its result.
       */
      int label;

      LocalImageCheckCoroutine(Continuation completion) {
         super(2, completion);
      }

      @Override
      public final Continuation create(Object value, Continuation completion) {
         return new LocalImageCheckCoroutine(completion);
      }

      public final Object invoke(CoroutineScope p1, Continuation p2) {
         return ((LocalImageCheckCoroutine)this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
      }

      @Override
      public final Object invokeSuspend(Object result) {
         Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
         switch(this.label) {
         case 0:
            ResultKt.throwOnFailure(result);
            // The storage check runs on the IO dispatcher through LoadLocalFlagCoroutine. The code
            // after the switch then runs back on the lifecycle scope's dispatcher.
            CoroutineDispatcher dispatcher = Dispatchers.getIO();
            LoadLocalFlagCoroutine block = new LoadLocalFlagCoroutine(ThemeActivity.this, null);
            this.label = 1;
            result = BuildersKt.withContext(dispatcher, block, this);
            if(result == suspended) {
               return suspended;
            }
            break;
         case 1:
            ResultKt.throwOnFailure(result);
            break;
         default:
            throw new IllegalStateException(StringLookup.lookup("", ""));
         }

         boolean hasLocal = (Boolean)result;
         // The activity may be closing by the time the IO work returns, so views are touched only
         // while it is neither finishing nor destroyed.
         if(!ThemeActivity.this.isFinishing() && !ThemeActivity.this.isDestroyed()) {
            ConstraintLayout checkLayout = ThemeActivity.this.lastCustomCheckLayout;
            if(checkLayout != null) {
               checkLayout.setVisibility(hasLocal ? View.VISIBLE : View.GONE);
            }
         }

         return Unit.INSTANCE;
      }

      @Override
      public Object invoke(Object p1, Object p2) {
         return invoke((CoroutineScope)p1, (Continuation)p2);
      }
   }

   // Collects the view model's flows while the activity is at least started.
   private final class ObserveFlowsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
      int label;

      ObserveFlowsCoroutine(Continuation completion) {
         super(2, completion);
      }

      @Override
      public final Continuation create(Object value, Continuation completion) {
         return new ObserveFlowsCoroutine(completion);
      }

      public final Object invoke(CoroutineScope p1, Continuation p2) {
         return ((ObserveFlowsCoroutine)this.create(p1, p2)).invokeSuspend(Unit.INSTANCE);
      }

      @Override
      public final Object invokeSuspend(Object result) {
         Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
         switch(this.label) {
         case 0:
            ResultKt.throwOnFailure(result);
            Lifecycle.State start = Lifecycle.State.STARTED;
            CollectScope block = new CollectScope(ThemeActivity.this, null);
            this.label = 1;
            // repeatOnLifecycle runs CollectScope each time the activity reaches STARTED and
            // cancels it when the activity drops below that state; it returns only when the
            // lifecycle is destroyed.
            if(RepeatOnLifecycleKt.repeatOnLifecycle(ThemeActivity.this, start, block, this) == suspended) {
               return suspended;
            }
            break;
         case 1:
            ResultKt.throwOnFailure(result);
            break;
         default:
            throw new IllegalStateException(StringLookup.lookup("", ""));
         }

         return Unit.INSTANCE;
      }

      @Override
      public Object invoke(Object p1, Object p2) {
         return invoke((CoroutineScope)p1, (Continuation)p2);
      }
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
