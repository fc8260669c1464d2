/*
 * Runs the photo editor screen. An image path from the launching intent is decoded off the main
 * thread into workingBitmap, which is shown in a cropper view, and a blurred copy of its thumbnail
 * is shown in blurImage. A main tab row picks a mode by tab position: blur, filter, pattern,
 * color, sticker, text or crop/rotate tools, each opening its own panel. Stickers and rendered
 * text are stacked as views in stickerContainer. workingBitmap and thumbnailBitmap are the shared
 * state: rotation, flips and the filter screen replace workingBitmap, and blur previews are
 * rebuilt from copies of the thumbnail. Saving draws editLayout into a PNG on external storage and
 * opens the share screen.
 */
package com.pelbevex.blur.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbevex.blur.image.adapter.PatternAdapter;
import com.pelbevex.blur.image.adapter.StickerGridAdapter;
import com.pelbevex.blur.image.color.LineColorPicker;
import com.pelbevex.blur.image.color.OnColorChangedListener;
import com.pelbevex.blur.image.cropper.CropperImageView;
import com.pelbevex.blur.image.cropper.CropperView;
import com.pelbevex.blur.image.dialog.ExitDialog;
import com.pelbevex.blur.image.dialog.ExitDialogListener;
import com.pelbevex.blur.image.model.PatternCategory;
import com.pelbevex.blur.image.sticker.StickerInfo;
import com.pelbevex.blur.image.sticker.StickerViewEdit;
import com.pelbevex.blur.image.util.AppPaths;
import com.pelbevex.blur.image.util.FileUtils;
import com.pelbevex.blur.image.util.ImageUtils;
import com.pelbevex.blur.image.util.PatternProvider;
import com.pelbevex.blur.image.util.RecyclerClickHelper;
import com.pelbevex.libs.blur.BlurUtils;
import com.pelbevex.mylibs.AppConfig;
import com.dynamicindia.blurphotoeditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener for the save button and SeekBar.OnSeekBarChangeListener for the
 * blur slider, both registered in initViews; the other controls get their own anonymous or inner
 * listeners.
 */
public class EditPhotoActivity extends BaseAppCompat implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Request code passed to startActivityForResult in openFilter and matched in onActivityResult
     * to take back the filtered bitmap.
     */
    public final int filterRequestCode = 345;
    private AppBarLayout toolsBar, patternBar, patternItemBar, stickerBar;
    private LinearLayout colorPickLayout, stickerPanel;
    private RelativeLayout stickerContainer, textPanel, editLayout;
    private LinearLayout blurLayout;
    private TextView blurLabel;
    private ImageView blurImage;
    private View selectedTextItem;
    private CropperView cropView;
    private MyApplication app;
    /**
     * workingBitmap is the full image shown in the cropper and handed to the filter screen.
     * thumbnailBitmap is derived from it with ImageUtils.createThumbnail and is the source of each
     * blurred and unblurred preview, always read through getBitmapCopy.
     */
    private Bitmap workingBitmap, thumbnailBitmap;
    private String savePath;
    private String tag = EditPhotoActivity.class.getSimpleName();
    /**
     * Radius used by the blur preview; it starts at 50 for the first blur in loadImage and is
     * replaced by the slider value when the user stops dragging.
     */
    private int blurRadius = 50;
    /**
     * The sticker view currently in edit mode, or null before any sticker exists;
     * setCurrentSticker and the sticker listeners keep just one sticker in edit mode at a time.
     */
    private StickerViewEdit currentSticker;
    /**
     * Default text face loaded in setupText and replaced when a font row is tapped.
     */
    private Typeface typeface;
    /**
     * Palette from R.array.color_items, loaded in initViews before the pickers are built;
     * setupColorPicker reads index 1 and setupText index 0, so it needs at least two entries.
     */
    private int[] colors;
    private int panelSize = 0;
    /**
     * Becomes true once a save finishes; onBackPressed uses it to pick the dialog variant and to
     * let Save simply close the screen.
     */
    private boolean saved = false;

    /**
     * Main tool modes. selectMainTool and MainTabListener index values() by tab position, so the
     * declaration order must match the tab order built by ToolItem.mainTools; the value field
     * plays no part in that lookup.
     */
    public enum EditMode {

        BLUR(0), FILTER(1), PATTERN(2), COLOR(3), STICKER(4), TEXT(5), TOOLS(6);
        public int value;

        EditMode(int v) {
            this.value = v;
        }
    }

    /**
     * Crop-tool actions, looked up by the position of the tabs built from ToolItem.cropTools, so
     * both orders must stay the same.
     */
    public enum CropMode {

        FILL(0), INSIDE(1), LEFT(2), RIGHT(3), HORIZONTAL(4), VERTICAL(5);
        public int value;

        CropMode(int v) {
            this.value = v;
        }
    }

    /**
     * Rotations replace workingBitmap with the new bitmap from ImageUtils and show it again in the
     * cropper; with no image loaded they do nothing. Each call acts on the previous result, so two
     * left rotations turn the image 180 degrees.
     */
    private void rotateLeft() {
        if (workingBitmap != null) {
            workingBitmap = ImageUtils.rotate(workingBitmap, -90f);
            cropView.setImageBitmap(workingBitmap);
        }
    }

    private void rotateRight() {
        if (workingBitmap != null) {
            workingBitmap = ImageUtils.rotate(workingBitmap, 90f);
            cropView.setImageBitmap(workingBitmap);
        }
    }

    /**
     * Like the rotations, each flip works on the current workingBitmap, so flipping twice on the
     * same axis restores the earlier orientation.
     */
    private void flipHorizontal() {
        if (workingBitmap != null) {
            workingBitmap = ImageUtils.flipHorizontal(workingBitmap);
            cropView.setImageBitmap(workingBitmap);
        }
    }

    private void flipVertical() {
        if (workingBitmap != null) {
            workingBitmap = ImageUtils.flipVertical(workingBitmap);
            cropView.setImageBitmap(workingBitmap);
        }
    }

    /**
     * Builds the pattern panel: one tab per category from PatternProvider, and a horizontal list
     * whose adapter starts on the first category and swaps its items when another tab is selected.
     * Tapping an item replaces the preview image with a pattern bitmap built from that raw
     * resource.
     */
    private void setupPattern() {
        patternBar = (AppBarLayout) findViewById(R.id.appBarPattern);
        patternItemBar = (AppBarLayout) findViewById(R.id.appBarPatternItem);
        // The item bar takes half of panelSize, and PatternAdapter receives the same value for its
        // cells.
        patternItemBar.getLayoutParams().height = panelSize / 2;
        final List<PatternCategory> categoryList = PatternProvider.getPatterns();
        RecyclerView patternRecycler = (RecyclerView) patternItemBar.findViewById(R.id.recycler_pattern);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        final PatternAdapter pAdapter = new PatternAdapter(this, categoryList.get(0).getItems(), panelSize / 2);
        patternRecycler.setLayoutManager(layoutManager);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());
        patternRecycler.setAdapter(pAdapter);
        final TabLayout patternCategories = (TabLayout) findViewById(R.id.tabsPattern);
        patternCategories.setMinimumHeight(panelSize / 2);
        patternCategories.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are added in list order, so a tab position is also the index into categoryList used
        // by both listeners below.
        for (int i = 0; i < categoryList.size(); i++) {
            TabLayout.Tab tab = patternCategories.newTab();
            RelativeLayout rl = new RelativeLayout(this);
            ImageView img = new ImageView(this);
            rl.addView(img);
            tab.setCustomView(rl);
            img.setImageResource(categoryList.get(i).getIcon());
            // Each tab shows only a centred icon, a third of panelSize on each side.
            RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(panelSize / 3, panelSize / 3);
            imgLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            img.setLayoutParams(imgLayout);
            patternCategories.addTab(tab);
        }
        patternCategories.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pAdapter.setPatterns(categoryList.get(tab.getPosition()).getItems());
                pAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        RecyclerClickHelper.addTo(patternRecycler).setOnItemClickListener(new RecyclerClickHelper.ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Clears any tint set by the color picker so the pattern shows in its own colors.
                blurImage.setColorFilter(0);
                // The resource is copied to the shared temp file and decoded at once; the next
                // copy overwrites that file, so the two steps must stay together. The category
                // comes from the selected tab, which is also what the adapter is showing.
                Bitmap resource = decodeBitmap(copyRawResource(categoryList.get(patternCategories.getSelectedTabPosition()).getItems()[position]));
                blurImage.setImageBitmap(ImageUtils.createPatternBitmap(resource));
            }
        });
    }

    /**
     * Wires the preview tint picker: it starts on the second palette color, and each change tints
     * blurImage through ColorPickListener.
     */
    private void setupColorPicker() {
        colorPickLayout = (LinearLayout) findViewById(R.id.viewColorPick);
        LineColorPicker seekColor = (LineColorPicker) findViewById(R.id.lineColorPick);
        seekColor.setColors(colors);
        seekColor.setSelectedColor(colors[1]);
        seekColor.setOnColorChangedListener(new ColorPickListener());
    }

    /**
     * Builds the sticker panel: tabs for the sticker categories, a six-column grid of the selected
     * category's items, and a click handler that adds the chosen sticker and closes the panel.
     */
    private void setupSticker() {
        stickerContainer = (RelativeLayout) findViewById(R.id.rlMainSticker);
        stickerPanel = (LinearLayout) findViewById(R.id.viewSticker);
        final List<PatternCategory> stickerCategories = PatternProvider.getStickers();
        stickerBar = (AppBarLayout) findViewById(R.id.appBarSticker);
        final TabLayout tabsCategories = (TabLayout) findViewById(R.id.tabsSticker);
        tabsCategories.setMinimumHeight(panelSize / 2);
        tabsCategories.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < stickerCategories.size(); i++) {
            TabLayout.Tab tab = tabsCategories.newTab();
            RelativeLayout rl = new RelativeLayout(this);
            ImageView img = new ImageView(this);
            rl.addView(img);
            tab.setCustomView(rl);
            img.setImageResource(stickerCategories.get(i).getIcon());
            RelativeLayout.LayoutParams imgLayout = new RelativeLayout.LayoutParams(panelSize / 3, panelSize / 3);
            imgLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            img.setLayoutParams(imgLayout);
            tabsCategories.addTab(tab);
        }
        GridView stickerGrid = (GridView) findViewById(R.id.gridSticker);
        // Six columns with seven one-dp gaps around them. On a 1080 px wide screen at 3x density,
        // (1080 - 3 * 7) / 6 = 176 px, the integer division dropping the remainder.
        int columnWidth = (AppConfig.screenWidth - dpToPx(1.0F) * 7) / 6;
        stickerGrid.setNumColumns(6);
        stickerGrid.setColumnWidth(columnWidth);
        final StickerGridAdapter stickerGridAdapter = new StickerGridAdapter(this, stickerCategories.get(0).getItems(), columnWidth);
        stickerGrid.setAdapter(stickerGridAdapter);
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected tab and the grid position together name the asset;
                // addStickerFromAsset adds one to the position when it builds the file name.
                addStickerFromAsset(stickerCategories.get(tabsCategories.getSelectedTabPosition()).folderName, position);
                hideSticker();
            }
        });
        tabsCategories.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                stickerGridAdapter.setResourceIds(stickerCategories.get(tab.getPosition()).getItems());
                stickerGridAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Builds the text panel. Sample-text rows, a font row, a color line and a size slider all act
     * on mainEdit; Finish renders mainEdit into a bitmap and adds it as a sticker, and Cancel just
     * closes the panel.
     */
    private void setupText() {
        textPanel = (RelativeLayout) findViewById(R.id.viewText);
        // Two thirds of the screen width, for example 720 px on a 1080 px wide screen.
        textPanel.getLayoutParams().height = AppConfig.screenWidth * 2 / 3;
        final EditText mainEdit = (EditText) findViewById(R.id.edtMain);
        typeface = Typeface.createFromAsset(getAssets(), "font/UNI.TTF");
        LinearLayout textListLayout = (LinearLayout) findViewById(R.id.llListText);
        // getTextSamples builds a new array on each call from the current clock, so a row shows
        // the time at setup while a tap fills mainEdit with the time of the tap.
        for (int i = 0; i < getTextSamples().length; i++) {
            final int finalI = i;
            View v = View.inflate(this, R.layout.item_text, null);
            ImageView imgBg = (ImageView) v.findViewById(R.id.imgBg);
            imgBg.getLayoutParams().height = panelSize / 3;
            TextView item = (TextView) v.findViewById(R.id.txtNumber);
            item.getLayoutParams().height = panelSize / 3;
            item.setText(getTextSamples()[i]);
            item.setTypeface(typeface);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the first tap selectedTextItem is null, so it becomes this row, which is
                    // then marked dark and at once primary. A repeat tap on the selected row
                    // returns early; a tap on another row turns the old one back to dark, marks
                    // the new one and puts its sample into mainEdit.
                    if (selectedTextItem == null)
                        selectedTextItem = v;
                    else if (selectedTextItem == v) {
                        return;
                    }
                    selectedTextItem.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimaryDark));
                    selectedTextItem = v;
                    selectedTextItem.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorPrimary));
                    mainEdit.setText(getTextSamples()[finalI]);
                }
            });
            textListLayout.addView(v);
        }
        final LinearLayout fontListLayout = (LinearLayout) findViewById(R.id.llListFont);
        fontListLayout.getLayoutParams().height = panelSize / 3;
        // One row per font name in R.array.fonts_items; each name is loaded from the font asset
        // folder.
        String[] fonts = getResources().getStringArray(R.array.fonts_items);
        for (String font : fonts) {
            View v = View.inflate(this, R.layout.row_typeface, null);
            // Loaded once here and captured by this row's listener, so a tap does no further asset
            // reads.
            final Typeface fontface = Typeface.createFromAsset(getAssets(), "font/" + font);
            TextView item = (TextView) v.findViewById(R.id.txt_name);
            item.setTypeface(fontface);
            item.getLayoutParams().height = panelSize / 3;
            item.getLayoutParams().width = panelSize / 3;
            item.setText(getResources().getString(R.string.strFont));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainEdit.setTypeface(fontface);
                    typeface = fontface;
                }
            });
            fontListLayout.addView(v);
        }
        final LineColorPicker seekColor = (LineColorPicker) findViewById(R.id.lineColorPickText);
        seekColor.getLayoutParams().height = panelSize / 3;
        seekColor.setColors(colors);
        // The text picker starts on the first palette color; each change sets both text and hint
        // color, so an empty field already previews the chosen color.
        seekColor.setSelectedColor(colors[0]);
        seekColor.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mainEdit.setTextColor(color);
                mainEdit.setHintTextColor(color);
            }
        });
        SeekBar seekBar = (SeekBar) findViewById(R.id.sliderAlphaText);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Slider progress is used directly as the text size in pixels.
                mainEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Set after the listener is attached, so the slider starts at mainEdit's current pixel
        // size.
        seekBar.setProgress((int) mainEdit.getTextSize());
        findViewById(R.id.imgSetCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideText();
            }
        });
        findViewById(R.id.imgSetFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text produces no sticker and leaves the panel open.
                if (mainEdit.getText().toString().length() != 0) {
                    // Background, cursor, selection and error are cleared first so only the text
                    // itself is drawn into the bitmap; the cursor is turned back on after the
                    // capture.
                    mainEdit.setBackgroundColor(ContextCompat.getColor(EditPhotoActivity.this, R.color.colorTranparent));
                    mainEdit.setCursorVisible(false);
                    mainEdit.setSelectAllOnFocus(false);
                    mainEdit.setError(null);
                    mainEdit.setSelected(false);
                    mainEdit.clearComposingText();
                    // The bitmap matches the edit's current on-screen size, and layout at 0,0
                    // places the view at the bitmap origin before it draws.
                    Bitmap b = Bitmap.createBitmap(mainEdit.getWidth(), mainEdit.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    mainEdit.layout(0, 0, mainEdit.getWidth(), mainEdit.getHeight());
                    mainEdit.draw(c);
                    // The captured bitmap becomes a new sticker and takes edit mode from any
                    // earlier one.
                    addStickerFromBitmap(b);
                    mainEdit.setCursorVisible(true);
                    hideText();
                }
            }
        });
        findViewById(R.id.imgSetFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the font row and lifts its scroll container above the other parts of the
                // panel.
                fontListLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.hzFont).bringToFront();
            }
        });
        findViewById(R.id.imgSetColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekColor.setVisibility(View.VISIBLE);
                seekColor.bringToFront();
            }
        });
    }

    /**
     * Returns four fixed strings followed by the current time and date in ten DateFormat patterns,
     * fourteen in all. The order must not change between calls, because row i's listener looks up
     * index i again when tapped.
     */
    private String[] getTextSamples() {
        long now = System.currentTimeMillis();
        return new String[]{
                "#PixelForgeLab", "#Quickeditor", "Merry Christmas", "Happy New Year",
                DateFormat.format("HH:mm", new Date(now)).toString(),
                DateFormat.format("hh:mm a", new Date(now)).toString(),
                DateFormat.format("HH:mm:ss", new Date(now)).toString(),
                DateFormat.format("dd/MM/yyyy", new Date(now)).toString(),
                DateFormat.format("MM/dd/yyyy", new Date(now)).toString(),
                DateFormat.format("MMM dd, yyyy", new Date(now)).toString(),
                DateFormat.format("MMMM dd, yyyy", new Date(now)).toString(),
                DateFormat.format("dd MMMM yyyy", new Date(now)).toString(),
                DateFormat.format("EEE", new Date(now)).toString(),
                DateFormat.format("EEEE", new Date(now)).toString(),};
    }

    /**
     * Saves the picture: builds a timestamped PNG path on external storage, takes the current
     * sticker out of edit mode, draws editLayout on the main thread, writes the file on a worker
     * thread, then marks the edit saved, passes the path to scanMediaFile and opens
     * ShareImageActivity with it.
     */
    private void saveImage() {
        // The name is the file prefix plus the current time in milliseconds, so each save gets a
        // new name rather than overwriting the last one.
        savePath = Environment.getExternalStorageDirectory() + AppPaths.FOLDER_NAME + "/" + AppPaths.FILE_PREFIX + System.currentTimeMillis() + ".png";
        if (currentSticker != null) {
            // Done before onPreExecute draws editLayout, so the snapshot shows the sticker out of
            // edit mode.
            currentSticker.setInEdit(false);
        }
        new AsyncTask<Void, Integer, Void>() {

            ProgressDialog progressDialog;
            Bitmap finalBitmap;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(EditPhotoActivity.this, "Please wait.", "save image");
                // The views are drawn here, on the main thread; only the file is written in the background.
                finalBitmap = Bitmap.createBitmap(editLayout.getWidth(), editLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(finalBitmap);
                editLayout.draw(canvas);
            }

            // Runs on the worker thread through doInBackground and touches only savePath and the
            // bitmap already drawn in onPreExecute.
            protected Void processInBackground(Void... params) {
                FileUtils.prepareFile(savePath);
                ImageUtils.saveBitmap(savePath, finalBitmap);
                return null;
            }

            // Runs on the main thread through onPostExecute. saved is set before the share screen
            // opens, so a later back press offers the saved variant of the dialog.
            protected void finishSave(Void result) {
                super.onPostExecute(result);
                postSecondCallback();
                saved = true;
                scanMediaFile(savePath);
                Intent intent = new Intent(EditPhotoActivity.this, ShareImageActivity.class);
                intent.putExtra(AppPaths.EXTRA_IMAGE_PATH, savePath);
                startActivity(intent);
                progressDialog.dismiss();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return processInBackground(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                finishSave(result);
            }
        }.execute();
    }

    /**
     * Adds a rendered text bitmap as a sticker view filling stickerContainer and makes it the one
     * in edit mode. The listener removes the view on delete, moves edit mode to whichever sticker
     * reports an edit, and for onTop removes and re-adds the view, which puts it last in the
     * container's child order so it draws above the others.
     */
    private void addStickerFromBitmap(Bitmap resource) {
        final StickerViewEdit layout = new StickerViewEdit(this, false);
        layout.setBitmap(resource);
        final RelativeLayout.LayoutParams lP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        stickerContainer.addView(layout, lP);
        final StickerInfo sticker = new StickerInfo(layout, resource);
        setCurrentSticker(layout);
        layout.setOperationListener(new StickerViewEdit.OperationListener() {
            @Override
            public void onDelete() {
                stickerContainer.removeView(sticker.view);
            }

            @Override
            public void onEdit(StickerViewEdit view) {
                // currentSticker is not null here, since setCurrentSticker ran when this sticker
                // was added.
                currentSticker.setInEdit(false);
                currentSticker = view;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerViewEdit view) {
                stickerContainer.removeView(sticker.view);
                stickerContainer.addView(view, lP);
            }
        });
    }

    /**
     * Keeps one sticker in edit mode: the previous one, if any, is switched off before the new one
     * is switched on.
     */
    private void setCurrentSticker(StickerViewEdit drawableStickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = drawableStickerView;
        currentSticker.setInEdit(true);
    }

    /**
     * Handles a main-tab choice. It drops sticker edit mode, hides the pattern, sticker and text
     * panels, then maps the tab position to an EditMode by ordinal and runs its action. Blur,
     * color and tools panels are not hidden here; the chosen one is brought to the front instead.
     */
    private void selectMainTool(int position) {
        if (currentSticker != null) currentSticker.setInEdit(false);
        hidePattern();
        hideSticker();
        textPanel.setVisibility(View.GONE);
        switch (EditMode.values()[position]) {
            case BLUR: {
                showBlur();
                break;
            }
            case FILTER: {
                openFilter();
                break;
            }
            case PATTERN: {
                showPattern();
                break;
            }
            case COLOR: {
                showColor();
                break;
            }
            case STICKER: {
                showSticker();
                break;
            }
            case TEXT: {
                showText();
                break;
            }
            case TOOLS: {
                showTools();
                break;
            }
        }
    }

    /**
     * Maps a crop-tab position to a CropMode by ordinal. Fill and Inside change only how the
     * cropper scales the image; the other four replace workingBitmap.
     */
    private void selectCropMode(int position) {
        if (currentSticker != null) currentSticker.setInEdit(false);
        switch (CropMode.values()[position]) {
            case FILL: {
                cropFill();
                break;
            }
            case INSIDE: {
                cropInside();
                break;
            }
            case LEFT: {
                rotateLeft();
                break;
            }
            case RIGHT: {
                rotateRight();
                break;
            }
            case HORIZONTAL: {
                flipHorizontal();
                break;
            }
            case VERTICAL: {
                flipVertical();
                break;
            }
        }
    }

    // Copies a raw resource into a temp file and returns its path
    private String copyRawResource(final int id) {
        // Both copy helpers write the same temp.png in the app's data directory, so each call
        // overwrites the previous copy and the caller must decode it before the next copy.
        // Failures are only logged, and the path is returned either way.
        String backgroundPath = "";
        try {
            int i;
            InputStream pictureIs = getResources().openRawResource(id);
            backgroundPath = "/data/data/" + getPackageName() + "/temp.png";
            OutputStream savePicOs = new FileOutputStream(backgroundPath);
            try {
                // Copies in 1 KB chunks until read returns -1 at the end of the stream, writing
                // only the i bytes actually read each time.
                byte[] buff = new byte[1024];
                while ((i = pictureIs.read(buff)) != -1) {
                    savePicOs.write(buff, 0, i);
                }
                pictureIs.close();
                savePicOs.flush();
                savePicOs.close();
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
        } catch (Exception ex) {
            Log.e("tag", ex.getMessage());
        }
        return backgroundPath;
    }

    // Copies an emoticon asset into a temp file and returns its path
    private String copyAssetFile(final String pic) {
        String backgroundPath = "";
        try {
            int i;
            // Asset names are resolved inside the ecoticon asset folder.
            InputStream pictureIs = getAssets().open("ecoticon/" + pic);
            backgroundPath = "/data/data/" + getPackageName() + "/temp.png";
            OutputStream savePicOs = new FileOutputStream(backgroundPath);
            try {
                byte[] buff = new byte[1024];
                while ((i = pictureIs.read(buff)) != -1) {
                    savePicOs.write(buff, 0, i);
                }
                pictureIs.close();
                savePicOs.flush();
                savePicOs.close();
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
        } catch (Exception ex) {
            Log.e("tag", ex.getMessage());
        }
        return backgroundPath;
    }

    /**
     * Decodes the file with ARGB_8888 preferred; BitmapFactory returns null when the file cannot
     * be decoded.
     */
    private Bitmap decodeBitmap(final String path) {
        File myfile = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(myfile.getAbsolutePath(), options);
    }

    /**
     * Finds and sizes the main views, hooks up the save button and blur slider, builds every tool
     * panel through setupTools, starts the ads and loads the image last. colors must be read first
     * because the panel setups use it, and loadImage comes last because its completion uses
     * cropView, blurImage and app.
     */
    private void initViews() {
        colors = getResources().getIntArray(R.array.color_items);
        editLayout = (RelativeLayout) findViewById(R.id.rlPlayerVideo);
        // editLayout is made square, screenWidth on each side; this is the area drawn into the
        // saved PNG.
        editLayout.getLayoutParams().height = AppConfig.screenWidth;
        RelativeLayout viewMenuBot = (RelativeLayout) findViewById(R.id.viewMenuBot);
        viewMenuBot.getLayoutParams().height = panelSize / 2;
        findViewById(R.id.btnSave).setOnClickListener(this);
        toolsBar = (AppBarLayout) findViewById(R.id.appBarTools);
        blurLayout = (LinearLayout) findViewById(R.id.llBlur);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekbarBlur);
        seekBar.setOnSeekBarChangeListener(this);
        blurLabel = (TextView) findViewById(R.id.tvBlur);
        blurImage = (ImageView) findViewById(R.id.image_blur);
        cropView = (CropperView) findViewById(R.id.image_crop);
        // Starts in Inside scaling, the same as the Inside crop tool.
        cropView.scaleInside();
        // Gestures on the cropper's image toggle its grid and end sticker editing through
        // CropGestureListener.
        cropView.getmImageView().setGestureCallback(new CropGestureListener());
        loadBannerWithListener(R.id.admobBanner, getResources().getString(R.string.banner), AdSize.SMART_BANNER, new BannerAdListener());
        setupTools();
        loadBannerAd();
        showInterstitial(getResources().getString(R.string.fullscreen));
        loadImage();
    }

    /**
     * Builds the main tool tabs from ToolItem.mainTools in EditMode order, then the crop tabs and
     * the pattern, color, sticker and text panels.
     */
    private void setupTools() {
        TabLayout mainTabs = (TabLayout) findViewById(R.id.tabsToolsMenu);
        mainTabs.setTabTextColors(ContextCompat.getColor(EditPhotoActivity.this, R.color.textColorPrimary), ContextCompat.getColor(EditPhotoActivity.this, R.color.textColorPrimary));
        mainTabs.setSelectedTabIndicatorHeight(0);
        ArrayList<ToolItem> mainTools = new ToolItem().mainTools();
        for (ToolItem item : mainTools)
            mainTabs.addTab(mainTabs.newTab().setText(item.getTitle()).setIcon(item.getIconRes()));
        // The last tab, TOOLS, is selected before the listener is attached, so no selectMainTool
        // call runs while the pattern, sticker and text panels are still unbuilt.
        mainTabs.getTabAt(mainTools.size() - 1).select();
        mainTabs.getLayoutParams().height = panelSize / 2;
        mainTabs.setOnTabSelectedListener(new MainTabListener());
        setupToolTabs();
        setupPattern();
        setupColorPicker();
        setupSticker();
        setupText();
    }

    // open filter activity
    private void openFilter() {
        showInterstitialIfLoaded();
        Intent intent = new Intent(this, FilterActivity.class);
        // Hands workingBitmap to the application object; onActivityResult reads the filtered
        // result back from the same slot.
        app.setFirstBitmap(workingBitmap);
        startActivityForResult(intent, filterRequestCode);
    }

    /**
     * Each show method makes its panel visible and lifts it above the sibling panels; only the
     * pattern, sticker and text panels have matching hide methods.
     */
    private void showBlur() {
        blurLayout.setVisibility(View.VISIBLE);
        blurLayout.bringToFront();
    }

    private void showPattern() {
        patternBar.setVisibility(View.VISIBLE);
        patternItemBar.setVisibility(View.VISIBLE);
        patternBar.bringToFront();
    }

    private void hidePattern() {
        patternBar.setVisibility(View.GONE);
        patternItemBar.setVisibility(View.GONE);
    }

    private void showColor() {
        colorPickLayout.setVisibility(View.VISIBLE);
        colorPickLayout.bringToFront();
    }

    private void showSticker() {
        stickerBar.setVisibility(View.VISIBLE);
        stickerPanel.setVisibility(View.VISIBLE);
        stickerBar.bringToFront();
    }

    private void hideSticker() {
        stickerBar.setVisibility(View.GONE);
        stickerPanel.setVisibility(View.GONE);
    }

    private void showText() {
        textPanel.setVisibility(View.VISIBLE);
        textPanel.bringToFront();
    }

    private void hideText() {
        textPanel.setVisibility(View.GONE);
    }

    private void showTools() {
        toolsBar.setVisibility(View.VISIBLE);
        toolsBar.bringToFront();
    }

    /**
     * Crop tabs carry icons only, in CropMode order, and are dispatched by SubTabListener.
     */
    private void setupToolTabs() {
        TabLayout tabTools = (TabLayout) findViewById(R.id.tabsTools);
        tabTools.setTabTextColors(ContextCompat.getColor(EditPhotoActivity.this, R.color.textColorPrimary), ContextCompat.getColor(EditPhotoActivity.this, R.color.textColorPrimary));
        tabTools.setSelectedTabIndicatorHeight(0);
        for (ToolItem item : new ToolItem().cropTools())
            tabTools.addTab(tabTools.newTab().setIcon(item.getIconRes()));
        tabTools.setOnTabSelectedListener(new SubTabListener());
    }

    private void cropFill() {
        cropView.scaleFill();
    }

    private void cropInside() {
        cropView.scaleInside();
    }

    /**
     * Reselecting a crop tab repeats its action, so tapping Left again rotates another 90 degrees.
     */
    class SubTabListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            selectCropMode(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            selectCropMode(tab.getPosition());
        }
    }

    /**
     * On reselection the sticker and text panels are reopened and the filter screen is launched
     * again; the sticker and text panels close themselves after use, so reselection is the way
     * back into them. Other modes ignore reselection.
     */
    class MainTabListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            selectMainTool(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            EditMode edit = EditMode.values()[tab.getPosition()];
            if (edit == EditMode.STICKER) showSticker();
            if (edit == EditMode.TEXT) showText();
            if (edit == EditMode.FILTER) {
                hidePattern();
                hideSticker();
                openFilter();
            }
        }
    }

    /**
     * Title and icon pair for one tab; the no-argument instance serves only to call the two list
     * builders.
     */
    private class ToolItem {
        int iconRes = -1;
        String title = "";

        ToolItem() {
        }

        ToolItem(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        /**
         * Order must match EditMode: BLUR, FILTER, PATTERN, COLOR, STICKER, TEXT, TOOLS.
         */
        ArrayList<ToolItem> mainTools() {
            ArrayList<ToolItem> tools = new ArrayList<ToolItem>();
            ToolItem item;
            item = new ToolItem("BLUR", R.mipmap.ic_invert_colors_white);
            tools.add(item);
            item = new ToolItem("FILTER", R.mipmap.ic_filter_white);
            tools.add(item);
            item = new ToolItem("PATTERN", R.mipmap.ic_pattern_while);
            tools.add(item);
            item = new ToolItem("COLOR", R.mipmap.ic_palette_white);
            tools.add(item);
            item = new ToolItem("STICKER", R.mipmap.ic_emoticon_white);
            tools.add(item);
            item = new ToolItem("TEXT", R.mipmap.ic_text_white);
            tools.add(item);
            item = new ToolItem("TOOLS", R.mipmap.ic_tune_white);
            tools.add(item);
            return tools;
        }

        /**
         * Order must match CropMode; the titles are not shown, since setupToolTabs uses only the
         * icons.
         */
        ArrayList<ToolItem> cropTools() {
            ArrayList<ToolItem> tools = new ArrayList<ToolItem>();
            ToolItem item;
            item = new ToolItem("Fill", R.mipmap.ic_fullscreen_white);
            tools.add(item);
            item = new ToolItem("Inside", R.mipmap.ic_fullscreen_exit_white);
            tools.add(item);
            item = new ToolItem("Left", R.mipmap.ic_rotate_left_white);
            tools.add(item);
            item = new ToolItem("Right", R.mipmap.ic_rotate_right_white);
            tools.add(item);
            item = new ToolItem("Horizontal", R.mipmap.ic_flip_h_white);
            tools.add(item);
            item = new ToolItem("Vertical", R.mipmap.ic_flip_v_white);
            tools.add(item);
            return tools;
        }

        public String getTitle() {
            return title;
        }

        public int getIconRes() {
            return iconRes;
        }
    }

    /**
     * Blurs a scaled copy of the thumbnail with the blurRadius field; progress is checked only
     * against zero, which keeps the previous preview. A null copy means no image is loaded, and
     * nothing changes.
     */
    public void applyBlur(final int progress) {
        Bitmap scaled = ImageUtils.scaleBitmap(getBitmapCopy(), 2);
        if(scaled != null) {
            Bitmap blurBitmap = BlurUtils.blur(scaled, blurRadius, true);
            if (blurBitmap != null && !blurBitmap.isRecycled() && progress != 0)
                blurImage.setImageBitmap(blurBitmap);
        }
    }

    /**
     * Adds an asset sticker: position 0 reads folderName followed by 1 from the ecoticon assets,
     * decodes it, resizes it with ImageUtils.resizeToMax against the screen width, and adds it
     * with the same delete, edit and bring-to-top handling as a text sticker.
     */
    public void addStickerFromAsset(String folderName, int sticker) {
        final StickerViewEdit layout = new StickerViewEdit(this);
        Bitmap resource = decodeBitmap(copyAssetFile(folderName + (sticker + 1)));
        resource = ImageUtils.resizeToMax(resource, AppConfig.screenWidth);
        layout.setBitmap(resource);
        final RelativeLayout.LayoutParams lP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        stickerContainer.addView(layout, lP);
        final StickerInfo stickerInfo = new StickerInfo(layout, resource);
        setCurrentSticker(layout);
        layout.setOperationListener(new StickerViewEdit.OperationListener() {
            @Override
            public void onDelete() {
                stickerContainer.removeView(stickerInfo.view);
            }

            @Override
            public void onEdit(StickerViewEdit view) {
                currentSticker.setInEdit(false);
                currentSticker = view;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerViewEdit view) {
                stickerContainer.removeView(stickerInfo.view);
                stickerContainer.addView(view, lP);
            }
        });
    }

    /**
     * Reads the intent's image path and decodes it on a worker thread into workingBitmap and
     * thumbnailBitmap, then on the main thread stores the image in the app's second slot, shows it
     * in the cropper and shows a blur of the thumbnail at the current radius.
     */
    public void loadImage() {
        new AsyncTask<Void, Integer, Void>() {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(EditPhotoActivity.this, "Please wait.", "loading image");
            }

            protected Void loadInBackground(Void... params) {
                String path = getIntent().getStringExtra(AppPaths.EXTRA_IMAGE_PATH);
                // Without the path extra both bitmaps stay null.
                if (path != null) {
                    workingBitmap = BitmapFactory.decodeFile(path);
                    thumbnailBitmap = ImageUtils.createThumbnail(workingBitmap);
                }
                return null;
            }

            protected void showLoaded(Void result) {
                super.onPostExecute(result);
                app.setSecondBitmap(workingBitmap);
                cropView.setImageBitmap(workingBitmap);
                Bitmap scaledBlur = ImageUtils.scaleBitmap(getBitmapCopy(), 2);
                blurImage.setImageBitmap(BlurUtils.blur(scaledBlur, blurRadius, true));
                progressDialog.dismiss();
            }

            @Override
            protected Void doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                showLoaded(result);
            }
        }.execute();
    }

    /**
     * Tints the preview with the picked color; the blur slider and the pattern list clear this
     * tint with setColorFilter(0).
     */
    class ColorPickListener implements OnColorChangedListener {
        @Override
        public void onColorChanged(int c) {
            blurImage.setColorFilter(c);
        }
    }

    /**
     * Shows an unblurred, scaled copy of the thumbnail; used when the slider is released at zero.
     */
    public void resetBlurPreview() {
        Bitmap scaled = ImageUtils.scaleBitmap(getBitmapCopy(), 2);
        if (scaled != null) {
            blurImage.setImageBitmap(scaled);
        }
    }

    /**
     * Returns a mutable copy so the scale and blur steps work on a fresh bitmap and
     * thumbnailBitmap stays the source for the next change; null when no image has been loaded.
     */
    protected Bitmap getBitmapCopy() {
        return thumbnailBitmap == null ? null : thumbnailBitmap.copy(thumbnailBitmap.getConfig(), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the filter screen replaces the image; any other result leaves the
        // current one.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case (filterRequestCode): {
                    workingBitmap = app.getFirstBitmap();
                    cropView.setImageBitmap(workingBitmap);
                    // Thumbnail and blur preview are rebuilt so later blurs start from the
                    // filtered image.
                    thumbnailBitmap = ImageUtils.createThumbnail(workingBitmap);
                    blurImage.setImageBitmap(BlurUtils.blur(ImageUtils.scaleBitmap(getBitmapCopy(), 2), blurRadius, true));
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the exit dialog, telling it whether the edit was saved. Its Save choice closes the
     * screen when already saved; otherwise it saves, which opens the share screen and leaves this
     * one open.
     */
    @Override
    public void onBackPressed() {
        ExitDialogListener listener = new ExitDialogListener() {
            @Override
            public void onSave() {
                if (saved)
                    finish();
                else saveImage();
            }

            @Override
            public void onExit() {
                finish();
            }
        };

        ExitDialog dialog;
        if (saved)
            dialog = new ExitDialog(this, true);
        else
            dialog = new ExitDialog(this, false);
        dialog.setListener(listener);
        dialog.show();
    }


    /**
     * Only the save button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave: {
                saveImage();
                break;
            }
        }
    }

    /**
     * AppConfig.init runs first because panelSize and the view sizes read its screen dimensions;
     * the no-title feature is requested before setContentView, as Android requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_photo);
        // app must be set before initViews, since the image load and the filter hand-off use it.
        app = (MyApplication) getApplicationContext();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_50dp);
        }
        toolbar.setTitle(getResources().getString(R.string.edit_activity_name));
        // Height left under the square preview (editLayout is screenWidth tall) after two 50dp
        // bars. For example, 1920 high, 1080 wide, 3x density: 1920 - (150 * 2 + 1080) = 540, so
        // half panels are 270 and tab icons 180. It must be set before initViews, which sizes
        // every panel from it.
        panelSize = AppConfig.screenHeight - (dpToPx(50.0F) * 2 + AppConfig.screenWidth);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // No break or return follows, so after the dialog opens the call still falls through
            // to the superclass result.
            case android.R.id.home: {
                onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the cropper's grid only while a touch gesture lasts, and takes the current sticker out
     * of edit mode when one starts.
     */
    class CropGestureListener implements CropperImageView.GestureCallback {
        @Override
        public void onGestureStarted() {
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
            cropView.getmGridView().setShowGrid(true);
        }

        @Override
        public void onGestureCompleted() {
            cropView.getmGridView().setShowGrid(false);
            Log.e("EditPhotoActivity:", "onGestureCompleted");
        }
    }

    /**
     * Only updates the label while dragging; the blur waits for release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        blurLabel.setText("Blur: " + progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Computes the blur once, on release: the slider value becomes blurRadius, any tint is
     * cleared, and 0 shows the unblurred copy while a positive value such as 30 blurs a scaled
     * thumbnail copy with radius 30. Nothing happens before an image is loaded.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        blurRadius = seekBar.getProgress();
        if (thumbnailBitmap != null) {
            blurImage.setColorFilter(0);
            if (blurRadius <= 0) {
                resetBlurPreview();
            } else {
                applyBlur(blurRadius);
            }
        }
    }

    /**
     * Both callbacks only defer to the AdListener defaults.
     */
    class BannerAdListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Ad failed to load.
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    }
}
