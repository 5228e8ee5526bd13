/*
 * Hosts the collage editor screen, keeping a collage preview, a bottom settings panel, a toolbar
 * and a loop checkbox in step with each other. On start, initViews restores a CollageState from
 * the saved bundle, the current project, or a default, and bindState copies it into the preview
 * and panel. Panel callbacks push radius, distance, background and grid changes into the preview.
 * Edit mode is stored only in the preview's editing flag, and updateEditMode re-derives button,
 * panel and tutorial visibility from it. Picked gallery items return through onActivityResult, and
 * export passes a premium check before the export screen opens.
 */
package com.lordevio.ui.collage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import annotations.Layout;
import annotations.Screen;

import billing.Purchases;

import com.lordevio.ui.App;
import com.lordevio.ui.base.analytics.Tracker;
import com.lordevio.ui.collage.enums.TutorialMode;
import com.lordevio.ui.collage.provider.Grid;
import com.lordevio.ui.collage.widget.CollageBottomPanel;
import com.lordevio.ui.collage.widget.CollageLayoutChooser;
import com.lordevio.ui.collage.widget.CollageTileCheckbox;
import com.lordevio.ui.collage.widget.models.CellModel;
import com.lordevio.ui.collage.widget.preview.CollageBackground;
import com.lordevio.ui.collage.widget.preview.CollageView;
import com.lordevio.ui.collage.widget.state.CollageState;
import com.lordevio.ui.common.widget.toolbar.CircleActionButton;
import com.lordevio.ui.common.widget.toolbar.LazyToolbar;
import com.lordevio.ui.dialog.collage.CollagePremiumDialog;
import com.lordevio.ui.gallery.model.MediaItem;
import com.lordevio.ui.gallery.model.MediaType;
import com.lordevio.ui.main.MainBaseFragment;
import com.lordevio.ui.router.Project;
import com.google.android.material.button.MaterialButton;

import config.AdsConfig;

import extensions.ViewExtensions;

import grids.GridProvider;

import editor.video.motion.fast.slow.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import panel.CollagePanelListener;

import router.BackHandler;
import router.Router;

import toolbar.ToolbarUtils;

import tutorial.TutorialHint;

/**
 * Acts as the listener for the bottom panel and the premium dialog, and handles back presses so
 * that the first back press leaves edit mode instead of closing the screen.
 */
@Screen
@Layout(layout = editor.video.motion.fast.slow.R.layout.fragment_collage)
public final class CollageFragment
        extends MainBaseFragment
        implements CollagePanelListener,
        CollagePremiumDialog.Listener,
        BackHandler
{
    public static final class Companion
    {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        new Companion(null);
    }

    /**
     * Assigned in initViews before bindState runs, because setCollageModels asks it for the grids
     * that match a cell count.
     */
    private GridProvider gridProvider;
    private final String screenTag = "collage bg selector";

    public CollageFragment() {
        super();
    }

    /**
     * Appends the new cells after the preview's current models, so earlier cells keep their order;
     * nothing is added if the preview has no model list.
     */
    private final void addGalleryItems(List<CellModel> list) {
        View root = getView();
        List models = ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).getModels();
        if (models == null) {
            return;
        }
        // Passing no grid makes setCollageModels fall back to the first grid for the new, larger
        // cell count.
        setCollageModels(CollectionsKt.plus(models, list), null);
    }

    /**
     * Selection here means the preview is in editing mode; a missing preview counts as not
     * editing.
     */
    private final boolean hasSelection() {
        View root = getView();
        CollageView collageView = (CollageView) (root == null ? null : root.findViewById(R.id.collage));
        return collageView != null && collageView.isEditing();
    }

    /**
     * Scans the preview's models and stops at the first cell whose media type is Video; an absent
     * preview or model list gives false.
     */
    private final boolean hasVideoCell() {
        View root = getView();
        CollageView collageView = (CollageView) (root == null ? null : root.findViewById(R.id.collage));
        CellModel cellModel = null;
        if (collageView != null) {
            Iterable models = collageView.getModels();
            if (models == null) {
                cellModel = null;
            } else {
                for (Object next : models) {
                    if ((((CellModel) next).getMedia().getType() == MediaType.Video)) {
                        cellModel = (CellModel) next;
                        break;
                    }
                }
            }
        }
        if (cellModel != null) {
            return true;
        }
        return false;
    }

    /**
     * Copies a restored state into the widgets and wires their listeners, then calls
     * updateEditMode so visibility matches the preview's editing flag.
     */
    private final void bindState(CollageState collageState) {
        View root = getView();
        ((CollageBottomPanel) (root == null ? null : root.findViewById(R.id.panel))).setPanelListener(this);
        View root2 = getView();
        ((CollageTileCheckbox) (root2 == null ? null : root2.findViewById(R.id.loopCheckbox))).setChecked(collageState.isLoop());
        View root3 = getView();
        // Keeps the preview's loop flag equal to the checkbox whenever the user toggles it.
        final class LoopCheckedListener extends Lambda implements Function1 {
            LoopCheckedListener() {
                super(1);
            }

            public final void onCheckedChanged(boolean checked) {
                View view = CollageFragment.this.getView();
                ((CollageView) (view == null ? null : view.findViewById(R.id.collage))).setLoop(checked);
            }

            @Override
            public Object invoke(Object o) {
                onCheckedChanged((Boolean) o);
                return Unit.INSTANCE;
            }
        }
        ((CollageTileCheckbox) (root3 == null ? null : root3.findViewById(R.id.loopCheckbox))).setOnCheckedListener(new LoopCheckedListener());

        // Reads the loop value back from the checkbox, which was set from the state above, so the
        // preview starts from the same value the checkbox shows.
        View root4 = getView();
        CollageView collageView = (CollageView) (root4 == null ? null : root4.findViewById(R.id.collage));
        View root5 = getView();
        collageView.setLoop(((CollageTileCheckbox) (root5 == null ? null : root5.findViewById(R.id.loopCheckbox))).isChecked());
        View root6 = getView();
        ((CollageView) (root6 == null ? null : root6.findViewById(R.id.collage))).setRadius(collageState.getRadius());

        View root7 = getView();
        ((CollageView) (root7 == null ? null : root7.findViewById(R.id.collage))).setDistance(collageState.getDistance());
        View root8 = getView();
        ((CollageView) (root8 == null ? null : root8.findViewById(R.id.collage))).setCollageBackground(collageState.getBackground());
        // Models and grid go in together so the stored grid is kept only when its cell count
        // matches the restored models.
        setCollageModels(collageState.getModels(), collageState.getGrid());
        // The panel sliders are seeded from values read back from the preview after it has been
        // set, not directly from the state.
        View root9 = getView();
        CollageBottomPanel collageBottomPanel = (CollageBottomPanel) (root9 == null ? null : root9.findViewById(R.id.panel));
        View root10 = getView();
        collageBottomPanel.setRadiusCollage(((CollageView) (root10 == null ? null : root10.findViewById(R.id.collage))).getRadius());
        View root11 = getView();
        CollageBottomPanel collageBottomPanel2 = (CollageBottomPanel) (root11 == null ? null : root11.findViewById(R.id.panel));
        View root12 = getView();
        collageBottomPanel2.setDistanceCollage(((CollageView) (root12 == null ? null : root12.findViewById(R.id.collage))).getDistance());
        View root13 = getView();
        MaterialButton addButton = (MaterialButton) (root13 == null ? null : root13.findViewById(R.id.addButton));
        View root14 = getView();
        // At 9 cells the add button starts disabled; setCollageModels applies the same limit each
        // time the models change.
        addButton.setEnabled(((CollageView) (root14 == null ? null : root14.findViewById(R.id.collage))).getCellCount() != 9);
        View root15 = getView();
        ((MaterialButton) (root15 == null ? null : root15.findViewById(R.id.addButton))).setOnClickListener(v -> onPickMoreClicked(this, v));
        View root16 = getView();
        ((MaterialButton) (root16 == null ? null : root16.findViewById(R.id.doneButton))).setOnClickListener(v -> onDoneClicked(this, v));
        // Runs after every listener is attached, so panel collapsing and button visibility reflect
        // the preview's editing flag.
        updateEditMode();
        View root18 = getView();
        // Closing a cell in the preview goes through onCellModelTapped, which removes it or closes
        // the screen once no cells are left.
        final class CellCloseListener extends Lambda implements Function1 {
            CellCloseListener() {
                super(1);
            }

            public final void onClose(CellModel it) {
                CollageFragment.this.onCellModelTapped(it);
            }

            @Override
            public Object invoke(Object o) {
                onClose((CellModel) o);
                return Unit.INSTANCE;
            }
        }
        ((CollageView) (root18 == null ? null : root18.findViewById(R.id.collage))).setCloseListener(new CellCloseListener());
    }

    /**
     * Does nothing when there is no router; otherwise the router runs the gallery action through
     * launch.
     */
    private static final void onPickMoreClicked(final CollageFragment collageFragment, View view) {
        Router router = collageFragment.getRouter();
        if (router != null) {
            final class PickMoreAction extends Lambda implements Function0 {
                PickMoreAction() {
                    super(0);
                }

                /**
                 * Reads the router and cell count again when the action runs rather than when it
                 * was queued, so the free slot count is current; for example, 4 cells ask the
                 * gallery for 5 more items.
                 */
                public final void execute() {
                    Router current = collageFragment.getRouter();
                    if (current != null) {
                        View root = collageFragment.getView();
                        // up to 9 cells in a collage
                        current.openMoreGallery(9 - ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).getCellCount());
                    }
                }

                @Override
                public Object invoke() {
                    execute();
                    return Unit.INSTANCE;
                }
            }
            router.launch(new PickMoreAction());
        }
    }

    /**
     * Leaves edit mode the same way a back press does while editing.
     */
    private static final void onDoneClicked(CollageFragment collageFragment, View view) {
        collageFragment.exitEditMode();
    }

    /**
     * Clears the preview's editing flag first, because updateEditMode reads that flag to decide
     * what to show.
     */
    private final void exitEditMode() {
        View root = getView();
        ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).setEditing(false);
        updateEditMode();
    }

    /**
     * Toggles between editing controls and normal controls based on the preview's editing flag,
     * then refreshes the loop checkbox.
     */
    private final void updateEditMode() {
        boolean hasSelection = hasSelection();
        View root = getView();
        LinearLayout linearLayout = (LinearLayout) ((LazyToolbar) (root == null ? null : root.findViewById(R.id.toolbar))).findViewById(R.id.actions);
        // 0 and 8 are View.VISIBLE and View.GONE, so toolbar actions show only while not editing.
        linearLayout.setVisibility(hasSelection ^ true ? 0 : 8);
        // This recomputes the same toolbar visibility and also hides it while the panel is open,
        // so its result replaces the line above.
        updateActionsVisibility();
        // While editing, the panel is collapsed, the section buttons are swapped for the add and
        // done buttons, and the swap hint may appear.
        if (hasSelection) {
            View root2 = getView();
            ((CollageBottomPanel) (root2 == null ? null : root2.findViewById(R.id.panel))).collapse();
            View root3 = getView();
            ViewExtensions.gone(root3 == null ? null : root3.findViewById(R.id.firstSectionButton));
            View root4 = getView();
            ViewExtensions.gone(root4 == null ? null : root4.findViewById(R.id.secondSectionButton));
            View root5 = getView();
            ViewExtensions.show(root5 == null ? null : root5.findViewById(R.id.addButton));
            View root6 = getView();
            ViewExtensions.show(root6 == null ? null : root6.findViewById(R.id.doneButton));
            showSwapTutorial();
        } else {
            View root7 = getView();
            ViewExtensions.show(root7 == null ? null : root7.findViewById(R.id.firstSectionButton));
            View root8 = getView();
            ViewExtensions.show(root8 == null ? null : root8.findViewById(R.id.secondSectionButton));
            View root9 = getView();
            ViewExtensions.gone(root9 == null ? null : root9.findViewById(R.id.addButton));
            View root10 = getView();
            ViewExtensions.gone(root10 == null ? null : root10.findViewById(R.id.doneButton));
            showZoomTutorial();
        }
        updateCheckboxVisibility();
    }

    /**
     * The loop checkbox is shown only when the preview is editing and holds at least one video
     * cell; in every other case it is gone.
     */
    private final void updateCheckboxVisibility() {
        if (hasVideoCell() && hasSelection()) {
            View root = getView();
            CollageTileCheckbox collageTileCheckbox = (CollageTileCheckbox) (root == null ? null : root.findViewById(R.id.loopCheckbox));
            if (collageTileCheckbox != null) {
                ViewExtensions.show(collageTileCheckbox);
                return;
            }
            return;
        }
        View root2 = getView();
        CollageTileCheckbox collageTileCheckbox2 = (CollageTileCheckbox) (root2 == null ? null : root2.findViewById(R.id.loopCheckbox));
        if (collageTileCheckbox2 != null) {
            ViewExtensions.gone(collageTileCheckbox2);
        }
    }

    /**
     * Refreshes the layout chooser with the grids available for the new cell count and picks the
     * grid the preview uses.
     */
    private final void setCollageModels(List<CellModel> list, Grid grid) {
        List<Grid> grids = gridProvider.getGrids(list.size());
        View root = getView();
        ((CollageLayoutChooser) ((CollageBottomPanel) (root == null ? null : root.findViewById(R.id.panel))).findViewById(R.id.layoutChooser)).setGrids(grids);
        // A grid passed in is kept only if its cell count equals the model count; for example, 3
        // models with a 3-cell grid keep that grid, while null or a 4-cell grid falls back to the
        // first available grid for 3 cells.
        if (!(grid != null && grid.getCells().size() == list.size())) {
            View root2 = getView();
            ((CollageView) (root2 == null ? null : root2.findViewById(R.id.collage))).setGrid(grids.get(0));
        } else {
            View root3 = getView();
            ((CollageView) (root3 == null ? null : root3.findViewById(R.id.collage))).setGrid(grid);
        }
        View root4 = getView();
        ((CollageView) (root4 == null ? null : root4.findViewById(R.id.collage))).setModels(list);
        View root5 = getView();
        ((MaterialButton) (root5 == null ? null : root5.findViewById(R.id.addButton))).setEnabled(list.size() != 9);
        // Re-checked here because adding or removing cells can change whether any video cell is
        // present.
        updateCheckboxVisibility();
    }

    /**
     * Toolbar actions are visible only when the preview is not editing and the bottom panel is
     * closed.
     */
    private final void updateActionsVisibility() {
        View root = getView();
        boolean notEditing = true ^ ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).isEditing();
        View root2 = getView();
        boolean panelOpen = ((CollageBottomPanel) (root2 == null ? null : root2.findViewById(R.id.panel))).isOpen();
        View root3 = getView();
        LinearLayout linearLayout = (LinearLayout) ((LazyToolbar) (root3 == null ? null : root3.findViewById(R.id.toolbar))).findViewById(R.id.actions);
        // The non-short-circuit & evaluates both flags; the result is VISIBLE only when both
        // conditions hold.
        linearLayout.setVisibility(notEditing & (true ^ panelOpen) ? 0 : 8);
    }

    /**
     * Each section button logs the click with the tracker and then opens the matching section of
     * the bottom panel.
     */
    private static final void onFirstActionClicked(CollageFragment collageFragment, View view) {
        Tracker tracker = Tracker.INSTANCE;
        tracker.trackClick(view);
        View root = collageFragment.getView();
        ((CollageBottomPanel) (root == null ? null : root.findViewById(R.id.panel))).openFirstSection();
    }

    private static final void onSecondActionClicked(CollageFragment collageFragment, View view) {
        Tracker tracker = Tracker.INSTANCE;
        tracker.trackClick(view);
        View root = collageFragment.getView();
        ((CollageBottomPanel) (root == null ? null : root.findViewById(R.id.panel))).openSecondSection();
    }

    private static final void onThirdActionClicked(CollageFragment collageFragment, View view) {
        Tracker tracker = Tracker.INSTANCE;
        tracker.trackClick(view);
        View root = collageFragment.getView();
        ((CollageBottomPanel) (root == null ? null : root.findViewById(R.id.panel))).openThirdSection();
    }

    /**
     * Edit mode is entered by setting the preview's editing flag and then re-deriving the controls
     * from it.
     */
    private static final void onEditClicked(CollageFragment collageFragment, View view) {
        View root = collageFragment.getView();
        ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).setEditing(true);
        collageFragment.updateEditMode();
    }

    /**
     * The export click is tracked even when no router is present, but the export action is queued
     * only when a router exists.
     */
    private static final void onExportClicked(final CollageFragment collageFragment, View view) {
        Tracker.INSTANCE.trackExport();
        Router router = collageFragment.getRouter();
        if (router != null) {
            final class ExportAction extends Lambda implements Function0 {
                ExportAction() {
                    super(0);
                }

                public final void execute() {
                    View root = collageFragment.getView();
                    // Export continues only when the preview reports it is ready; otherwise the
                    // click has no further effect.
                    if (((CollageView) (root == null ? null : root.findViewById(R.id.collage))).isReady()) {
                        // Saving goes through the premium gate, so a free user with a premium
                        // background sees the premium dialog instead of the export screen.
                        collageFragment.tryOpenBackgroundPicker(new SaveCollageBackgroundAction(collageFragment));
                    }
                }

                @Override
                public Object invoke() {
                    execute();
                    return Unit.INSTANCE;
                }
            }
            router.launch(new ExportAction());
        }
    }

    /**
     * The dialog is shown with this fragment as its host and receives the background currently in
     * use.
     */
    private final void showPremiumDialog(CollageBackground collageBackground) {
        CollagePremiumDialog.Companion.show(this, collageBackground);
    }

    /**
     * Runs action directly for premium users; for other users it first checks the preview's
     * background and, if that background is premium, shows the premium dialog and skips the
     * action. A null action means only the check is made.
     */
    private final void tryOpenBackgroundPicker(Function0<Unit> action) {
        Purchases purchases = App.Companion.getPurchases();
        boolean premiumBackground = false;
        if (Purchases.isPremium(purchases, null, 1, null)) {
            if (action != null) {
                action.invoke();
            }
        } else {
            View root = getView();
            if (((CollageView) (root == null ? null : root.findViewById(R.id.collage))).getCollageBackground().isPremium()) {
                premiumBackground = true;
            }
            if (premiumBackground) {
                View root2 = getView();
                showPremiumDialog(((CollageView) (root2 == null ? null : root2.findViewById(R.id.collage))).getCollageBackground());
                return;
            }
            if (action != null) {
                action.invoke();
            }
        }
    }

    /**
     * Removes one cell; if it was the last one, the screen closes instead of showing an empty
     * collage.
     */
    private final void onCellModelTapped(CellModel cellModel) {
        View root = getView();
        List models = ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).getModels();
        if (models != null) {
            // Kotlin's minus drops a single occurrence of the tapped model from a new list and
            // leaves the preview's list unchanged.
            List remaining = CollectionsKt.minus(models, cellModel);
            if (remaining.isEmpty()) {
                final class CloseAction extends Lambda implements Function0 {
                    CloseAction() {
                        super(0);
                    }

                    public final void execute() {
                        Router router = CollageFragment.this.getRouter();
                        if (router != null) {
                            router.close(CollageFragment.this);
                        }
                    }

                    @Override
                    public Object invoke() {
                        execute();
                        return Unit.INSTANCE;
                    }
                }
                // Closing goes through postAction, and it is skipped when no router exists at that
                // time.
                postAction(new CloseAction());
            } else {
                View root2 = getView();
                ((CollageView) (root2 == null ? null : root2.findViewById(R.id.collage))).removeModel(cellModel);
                // Passing no grid selects the first grid for the smaller cell count, because the
                // old grid no longer matches.
                setCollageModels(remaining, null);
            }
        }
    }

    /**
     * Shows the swap hint only if TutorialHint reports that it should be shown, then adds it to
     * the root layout anchored to the collage preview.
     */
    private final void showSwapTutorial() {
        TutorialHint.Companion hints = TutorialHint.Companion;
        TutorialMode type = TutorialMode.TUTORIAL_SWAP;
        if (hints.shouldShow(type)) {
            FragmentActivity activity = requireActivity();
            final class SwapHintCloseListener extends Lambda implements Function1 {
                SwapHintCloseListener() {
                    super(1);
                }

                /**
                 * Closing the hint removes that hint view from the root layout.
                 */
                public final void onClose(View it) {
                    View view = CollageFragment.this.getView();
                    ((ConstraintLayout) (view == null ? null : view.findViewById(R.id.layout))).removeView(it);
                }

                @Override
                public Object invoke(Object o) {
                    onClose((View) o);
                    return Unit.INSTANCE;
                }
            }
            TutorialHint hint = hints.create(activity, type, new SwapHintCloseListener());
            View root = getView();
            ((ConstraintLayout) (root == null ? null : root.findViewById(R.id.layout))).addView(hint);
            View root2 = getView();
            ConstraintLayout constraintLayout = (ConstraintLayout) (root2 == null ? null : root2.findViewById(R.id.layout));
            // The hint is added to the layout before attachTo anchors it to the collage preview.
            hint.attachTo(constraintLayout, editor.video.motion.fast.slow.R.id.collage);
        }
    }

    /**
     * Works like showSwapTutorial, but uses the zoom hint, which is shown outside edit mode.
     */
    private final void showZoomTutorial() {
        TutorialHint.Companion hints = TutorialHint.Companion;
        TutorialMode type = TutorialMode.TUTORIAL_ZOOM;
        if (hints.shouldShow(type)) {
            FragmentActivity activity = requireActivity();
            final class ZoomHintCloseListener extends Lambda implements Function1 {
                ZoomHintCloseListener() {
                    super(1);
                }

                public final void onClose(View it) {
                    View view = CollageFragment.this.getView();
                    ((ConstraintLayout) (view == null ? null : view.findViewById(R.id.layout))).removeView(it);
                }

                @Override
                public Object invoke(Object o) {
                    onClose((View) o);
                    return Unit.INSTANCE;
                }
            }
            TutorialHint hint = hints.create(activity, type, new ZoomHintCloseListener());
            View root = getView();
            ((ConstraintLayout) (root == null ? null : root.findViewById(R.id.layout))).addView(hint);
            View root2 = getView();
            ConstraintLayout constraintLayout = (ConstraintLayout) (root2 == null ? null : root2.findViewById(R.id.layout));
            hint.attachTo(constraintLayout, editor.video.motion.fast.slow.R.id.collage);
        }
    }

    @Override
    public String getScreenTag() {
        return this.screenTag;
    }

    /**
     * Saves the preview's current state so initViews can restore it after recreation; nothing is
     * stored if the preview or its state is missing.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        View root = getView();
        CollageState collageState = null;
        CollageView collageView = (CollageView) (root == null ? null : root.findViewById(R.id.collage));
        if (collageView != null) {
            collageState = collageView.getState();
        }
        if (collageState != null) {
            // This key must match the one read in initViews.
            bundle.putParcelable("state_collage", collageState);
        }
    }

    /**
     * Sets up ads, restores the collage state, binds it, and wires the panel, section buttons and
     * toolbar.
     */
    @Override
    public void initViews(Bundle bundle) {
        super.initViews(bundle);
        Context context = requireContext();
        // Must be created before bindState, because setCollageModels uses it right away.
        gridProvider = new GridProvider(context);
        App.Companion companion = App.Companion;
        companion.getAdManager().initStart();
        // A banner loads only when banners are enabled and the user is not premium; otherwise the
        // toolbar is set up for a layout without a banner.
        if (AdsConfig.INSTANCE.isBannerEnabled() && !Purchases.isPremium(companion.getPurchases(), null, 1, null)) {
            View root = getView();
            View findViewById = root == null ? null : root.findViewById(R.id.smartBannerContainer);
            loadBanner((FrameLayout) findViewById);
        } else {
            View root2 = getView();
            View findViewById2 = root2 == null ? null : root2.findViewById(R.id.toolbar);
            ToolbarUtils.setupWithoutBanner(findViewById2);
        }
        // Restore priority: saved instance state first, then the current project's state, then a
        // new default state.
        CollageState collageState = bundle == null ? null : (CollageState) bundle.getParcelable("state_collage");
        if (collageState == null) {
            Project project = getProject();
            collageState = project == null ? null : project.getCollageState();
            if (collageState == null) {
                collageState = new CollageState(null, null, null, 0.0f, 0.0f, false, false, 127, null);
            }
        }
        bindState(collageState);
        View root3 = getView();
        // When the panel closes, the premium check runs with no action, so a free user who leaves
        // the panel with a premium background sees the premium dialog; the toolbar actions are
        // then shown again.
        final class PanelCloseAction extends Lambda implements Function0 {
            PanelCloseAction() {
                super(0);
            }

            public final void execute() {
                CollageFragment.this.tryOpenBackgroundPicker(null);
                CollageFragment.this.updateActionsVisibility();
            }

            @Override
            public Object invoke() {
                execute();
                return Unit.INSTANCE;
            }
        }
        ((CollageBottomPanel) (root3 == null ? null : root3.findViewById(R.id.panel))).setCloseListener(new PanelCloseAction());
        View root4 = getView();
        // Opening the panel hides the toolbar actions through updateActionsVisibility.
        final class PanelOpenAction extends Lambda implements Function0 {
            PanelOpenAction() {
                super(0);
            }

            public final void execute() {
                CollageFragment.this.updateActionsVisibility();
            }

            @Override
            public Object invoke() {
                execute();
                return Unit.INSTANCE;
            }
        }
        ((CollageBottomPanel) (root4 == null ? null : root4.findViewById(R.id.panel))).setOpenListener(new PanelOpenAction());
        // Section buttons open panel sections through the tracked click handlers above.
        View root5 = getView();
        ((TextView) (root5 == null ? null : root5.findViewById(R.id.firstSectionButton))).setOnClickListener(v -> onFirstActionClicked(this, v));
        View root6 = getView();
        ((TextView) (root6 == null ? null : root6.findViewById(R.id.secondSectionButton))).setOnClickListener(v -> onSecondActionClicked(this, v));
        View root7 = getView();
        ((TextView) (root7 == null ? null : root7.findViewById(R.id.thirdSectionButton))).setOnClickListener(v -> onThirdActionClicked(this, v));
        // Shown here as well as from updateEditMode during bindState; whether the hint appears
        // twice depends on TutorialHint.shouldShow.
        showZoomTutorial();
        View root15 = getView();
        ((CircleActionButton) ((LazyToolbar) (root15 == null ? null : root15.findViewById(R.id.toolbar))).findViewById(R.id.editButton)).setOnClickListener(v -> onEditClicked(this, v));
        View root16 = getView();
        ((MaterialButton) ((LazyToolbar) (root16 == null ? null : root16.findViewById(R.id.toolbar))).findViewById(R.id.exportButton)).setOnClickListener(v -> onExportClicked(this, v));
        View root17 = getView();
        LinearLayout linearLayout = (LinearLayout) ((LazyToolbar) (root17 == null ? null : root17.findViewById(R.id.toolbar))).findViewById(R.id.actions);
        View root18 = getView();
        // Unlike updateActionsVisibility, this final toggle looks only at the editing flag and
        // ignores whether the panel is open.
        linearLayout.setVisibility(true ^ ((CollageView) (root18 == null ? null : root18.findViewById(R.id.collage))).isEditing() ? 0 : 8);
    }

    /**
     * Pause, stop and destroy events are each forwarded to the collage preview after the base
     * class handles them.
     */
    @Override
    public void onPauseFragment() {
        super.onPauseFragment();
        View root = getView();
        ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).onHostPause();
    }

    @Override
    public void onStopFragment() {
        super.onStopFragment();
        View root = getView();
        ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).onHostStop();
    }

    /**
     * Panel slider changes go straight to the preview; the panel already shows the new value.
     */
    @Override
    public void onRadiusChanged(float radius) {
        View root = getView();
        ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).setRadius(radius);
    }

    @Override
    public void onDestroyFragment() {
        super.onDestroyFragment();
        View root = getView();
        ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).onHostDestroy();
    }

    /**
     * The background is applied immediately, even a premium one; the premium check happens later,
     * when the panel closes or on export.
     */
    @Override
    public void onBackgroundChanged(Object collageBackground) {
        View root = getView();
        ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).setCollageBackground(collageBackground);
    }

    /**
     * The router launches the action, and the premium screen it opens is chosen by whether the
     * background is an image.
     */
    @Override
    public void onOpenBackgroundPicker(CollageBackground collageBackground) {
        Router router = getRouter();
        if (router != null) {
            router.launch(new OpenBackgroundPickerAction(collageBackground, this));
        }
    }

    @Override
    public void onDistanceChanged(float distance) {
        View root = getView();
        ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).setDistance(distance);
    }

    /**
     * While editing, back only leaves edit mode and is consumed; otherwise the default BackHandler
     * behaviour decides.
     */
    @Override
    public boolean onBackPressed() {
        if (hasSelection()) {
            exitEditMode();
            return true;
        }
        return BackHandler.DefaultImpls.onBackPressed(this);
    }

    /**
     * Only the preview's grid changes here; the chooser keeps the grid list it was given for the
     * current cell count.
     */
    @Override
    public void onGridSelected(Grid grid) {
        View root = getView();
        ((CollageView) (root == null ? null : root.findViewById(R.id.collage))).setGrid(grid);
    }

    /**
     * Handles gallery results; -1 is Activity.RESULT_OK, and only the request code 9483 is
     * accepted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == -1 && requestCode == 9483) {
            List<MediaItem> items = CollageMoreGalleryActivity.Companion.getResultItems(intent);
            // A null or empty result leaves the collage unchanged.
            if (!(items == null || items.isEmpty())) {
                // collectionSizeOrDefault returns the list size here, so the list is sized to hold
                // one cell per picked item.
                ArrayList<CellModel> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                for (MediaItem mediaItem : items) {
                    // Each picked item becomes a new cell with default settings, wrapping that
                    // media item.
                    arrayList.add(new CellModel(null, mediaItem, null, 0.0f, 0.0f, 0.0f, 61, null));
                }
                addGalleryItems(arrayList);
            }
        }
    }
}
