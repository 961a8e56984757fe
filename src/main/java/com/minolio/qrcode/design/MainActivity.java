package com.minolio.qrcode.design;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.minolio.qrcode.R;
import com.minolio.qrcode.dal.DalHistory;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * File written by the latest successful generateImage call; the share dialog and shareimage
     * build their content URI from it, so a save has to set it before either shares.
     */
    File imageFile;
    CheckBox qrCodeCheckBox, shortUrlCheckBox, removeBorderCheckBox;
    public String fname;
    SeekBar qrSizeSeekBar;
    /**
     * Most recent QR code, replaced by every generator and by seek-bar or border changes;
     * generateImage compresses whatever this holds, so the saved image is the last code drawn, at
     * that call's size.
     */
    private Bitmap bitmap;
    ImageView qrCodeImage, copyImage, shareImage, clearImage;
    Button createButton, pngButton, jpegButton, webpButton;
    TextView outputLinkText;
    LinearLayout visibleLayout, shortUrlLayout, imageLayout;
    EditText urlEditText;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    String pendingUrl = "";
    /**
     * Static, so another screen can set them before this activity resumes. onResume fills the text
     * box from strUrl and clears it so it is applied once; ShortURL is not cleared and is shown on
     * every resume while non-empty.
     */
    public static String strUrl = "", ShortURL = "";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult reacts only to results
     * carrying this value.
     */
    private int STORAGE_PERMISSION_CODE = 1;
    public String final_path;
    String currentUrl = "";
    String urlPrefix = "";
    String urlRegex = "^(?:http(s)?:\\/\\/)?[\\w.-]+(?:\\.[\\w\\.-]+)+[\\w\\-\\._~:/?#[\\]@!\\$&'\\(\\)\\*\\+,;=.]+$";
    /**
     * Set by the first back press and reset by a timer 2000 ms later; see onBackPressed.
     */
    boolean backPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        if (!currentUrl.startsWith("http://")) {
        }
        loadAdView(getString(R.string.qrcode_banner_main_activity));
    }

    @Override
    public void initWidgetReference() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        urlEditText = findViewById(R.id.urlText);
        copyImage = findViewById(R.id.ivcopy);
        createButton = findViewById(R.id.createBtn);
        urlPrefix = urlEditText.getText().toString().substring(0, Math.min(urlEditText.length(), 7));
        qrCodeImage = findViewById(R.id.ivCode);
        pngButton = findViewById(R.id.btnPNG);
        jpegButton = findViewById(R.id.btnJPEG);
        shareImage = findViewById(R.id.ivshare);
        webpButton = findViewById(R.id.btnWEB);
        visibleLayout = findViewById(R.id.lvvisible);
        clearImage = findViewById(R.id.cross);
        outputLinkText = findViewById(R.id.outputLink);
        shortUrlCheckBox = findViewById(R.id.chkshorturl);
        qrCodeCheckBox = findViewById(R.id.chkqrcode);
        shortUrlLayout = findViewById(R.id.shorturlvisiblity);
        imageLayout = findViewById(R.id.imagevisible);
        removeBorderCheckBox = findViewById(R.id.chkrmbor);
        qrSizeSeekBar = findViewById(R.id.seekbarQr);
    }

    @Override
    public void bindWidgetEvents() {
        // Redraws the code using the slider's progress value as both width and height in pixels,
        // so progress 300 gives a 300 by 300 bitmap; nothing is redrawn when CheckNetwork reports
        // no connection.
        qrSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                String url = urlEditText.getText().toString();
                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                try {
                    Map<EncodeHintType, Object> encodingHints = new EnumMap<>(EncodeHintType.class);
                    // A margin of 0 drops the quiet zone around the code; the hint is passed only
                    // when the remove-border box is checked, otherwise the encoder's default
                    // margin applies.
                    encodingHints.put(EncodeHintType.MARGIN, 0);
                    if (CheckNetwork.checkInternet(MainActivity.this)) {

                        if (removeBorderCheckBox.isChecked()) {
                            BitMatrix bitMatrix = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, i, i, encodingHints);
                            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                            bitmap = barcodeEncoder.createBitmap(bitMatrix);
                            qrCodeImage.setImageBitmap(bitmap);
                        } else {
                            BitMatrix bitMatrix = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, i, i);
                            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                            bitmap = barcodeEncoder.createBitmap(bitMatrix);
                            qrCodeImage.setImageBitmap(bitmap);
                        }
                    }
                } catch (WriterException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Toggling the border option redraws at a fixed 50 by 50 pixels, whatever size the slider
        // last set, and then dismisses the progress dialog if one was ever created.
        removeBorderCheckBox.setOnClickListener(view -> {

            String url = urlEditText.getText().toString();
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {
                Map<EncodeHintType, Object> encodingHints = new EnumMap<>(EncodeHintType.class);
                encodingHints.put(EncodeHintType.MARGIN, 0);
                if (CheckNetwork.checkInternet(this)) {

                    if (removeBorderCheckBox.isChecked()) {
                        BitMatrix bitMatrix = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, 50, 50, encodingHints);
                        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                        bitmap = barcodeEncoder.createBitmap(bitMatrix);
                        qrCodeImage.setImageBitmap(bitmap);
                    } else {
                        BitMatrix bitMatrix = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, 50, 50);
                        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                        bitmap = barcodeEncoder.createBitmap(bitMatrix);
                        qrCodeImage.setImageBitmap(bitmap);
                    }
                }
                // the progress dialog only exists once a code has been requested
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog.hide();
                }

            } catch (WriterException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        });
        // The share dialog opens only when the save succeeded. Its Share button checks storage
        // permission again before using imageFile.
        pngButton.setOnClickListener(v -> {
            if (generateImage(Bitmap.CompressFormat.PNG, ".png")) {
                dialogforimage();
            }
        });

        jpegButton.setOnClickListener(v -> {
            if (generateImage(Bitmap.CompressFormat.JPEG, ".jpeg")) {
                dialogforimage();
            }
        });
        webpButton.setOnClickListener(v -> {
            if (generateImage(Bitmap.CompressFormat.WEBP, ".webp")) {
                dialogforimage();
            }
        });

        // Hides both result panels and empties the box; clearing the text fires the watcher, which
        // then hides this clear icon.
        clearImage.setOnClickListener(v -> {
            shortUrlLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            urlEditText.getText().clear();
        });

        urlEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, so the clear icon tracks whether the box holds any text.
                textwatcher();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        copyImage.setOnClickListener(v -> copyshorturl());
        // Dispatches on the two check boxes. With both checked it shows both panels and runs
        // bothcheckboxchecked; with one checked it runs that flow alone; with none checked it
        // hides both panels and asks the user to pick one. Without a connection only an alert
        // appears and the panels stay as they were.
        createButton.setOnClickListener(v -> {
            if (CheckNetwork.checkInternet(MainActivity.this)) {
                if (qrCodeCheckBox.isChecked() && shortUrlCheckBox.isChecked()) {
                    toogleVisibility(true, true);
                    bothcheckboxchecked();
                } else if (qrCodeCheckBox.isChecked()) {
                    toogleVisibility(true, false);
                    qrcodecheck();
                } else if (shortUrlCheckBox.isChecked()) {
                    toogleVisibility(false, true);
                    shorturlcheck();
                } else {
                    toogleVisibility(false, false);
                    dialogforcheckbox();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.error_message_internet_connection);
                builder.setPositiveButton("Ok", null);
                builder.show();
            }
        });
        outputLinkText.setOnClickListener(v -> outputlinkcheck());
        shareImage.setOnClickListener(v -> shareshorturl());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps the menu items to history, sharing the QR image, the store page, feedback, sharing
        // the app, more apps and the developer screen; unknown ids fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.item1:
                histroy();
                return true;
            case R.id.item2:
                shareimage();
                return true;
            case R.id.item3:
                updateapp();
                return true;
            case R.id.item4:
                feedback();
                return true;
            case R.id.item5:
                shareapp();
                return true;
            case R.id.item6:
                moreapp();
                return true;
            case R.id.item7:
                developer();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty strUrl is copied into the box and cleared at once, so a second resume
        // doesn't redraw it; the 2000 pixel generator is used, which touches no progress dialog.
        if (strUrl.length() != 0) {
            urlEditText.setText(strUrl);
            strUrl = "";
            qrcodegeneraterbothcheckbox();
        }
        if (ShortURL.length() != 0) {
            outputLinkText.setText(ShortURL);
        }
    }

    public void developer() {
        startActivity(new Intent(this, DeveloperActivity.class));

    }

    public void bothcheckboxchecked() {
        if (urlEditText.getText().toString().isEmpty()) {
            errorurl();
        } else if (urlEditText.getText().toString().startsWith("http://") || urlEditText.getText().toString().startsWith("https")) {
            if (isValidUrl(urlEditText.getText().toString())) {
                // The dialog has to exist before qrcodegereter runs, because that method dismisses
                // it without a null check; the text is non-empty at this point, so dialogshow
                // creates it.
                dialogshow();
                if (urlEditText.getText().length() != 0) {
                    if (strUrl.length() != 0) {
                    }
                    // History is written before the short link arrives, so the stored short URL is
                    // whatever the output label shows now; the response handler later updates the
                    // row through updateShortUrl.
                    insertcontent();
                    qrcodegereter();
                    generatesorturlbitly(urlEditText.getText().toString());
                    toogleVisibility(true, true);
                }
            } else {
                errorurl();
            }
        } else {
            // Setting the text fires the watcher and replaces the box content, so later reads in
            // this branch see the prefixed URL.
            urlEditText.setText("http://" + urlEditText.getText().toString());
            if (isValidUrl(urlEditText.getText().toString())) {
                dialogshow();
                if (urlEditText.getText().length() != 0) {
                    if (strUrl.length() != 0) {
                    }
                    insertcontent();
                    qrcodegereter();
                    generatesorturlbitly(urlEditText.getText().toString());
                    toogleVisibility(true, true);
                }
            } else {
                errorurl();
            }
        }
    }

    /**
     * Copies the short link shown in the output label as plain text; an empty label gives an error
     * snackbar instead.
     */
    public void copyshorturl() {
        String text = outputLinkText.getText().toString();
        if (text.isEmpty()) {
            Snackbar.make(findViewById(android.R.id.content), R.string.copy_error, Snackbar.LENGTH_LONG).show();
        } else {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Data", text);
            clipboard.setPrimaryClip(clip);
            Snackbar.make(findViewById(android.R.id.content), R.string.copy, Snackbar.LENGTH_LONG).show();
        }
    }

    public void dialogforcheckbox() {
        DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                this);
        builder.setMessage(getResources().getString(R.string.Please_select_atleast_one_checkbox)).setPositiveButton("ok", dialogClick);

        builder.create().show();
    }

    public void dialogforimage() {
        DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (hasStoragePermission()) {

                            // The authority string has to match a FileProvider declared for the
                            // app, or getUriForFile throws.
                            Uri bmpUri = FileProvider.getUriForFile(MainActivity.this, "com.minolio_qrcode", imageFile);
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setDataAndType(bmpUri, "image/*");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, getUrlWithScheme());
                            sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                            startActivity(Intent.createChooser(sendIntent, "Share via"));
                        } else {
                            requestStoragePermission();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                this);
        builder.setMessage(
                        "Saved Sucessfully.\nDo you want share this qrcode?")
                .setPositiveButton("Share", dialogClick)
                .setNegativeButton("Cancel", dialogClick).show();
    }

    /**
     * Creates a new dialog on each call, and only for non-empty text; the field then points at the
     * newest dialog, which the generators and the network callbacks dismiss.
     */
    public void dialogshow() {
        if (urlEditText.getText().toString().length() > 0) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setMessage(getResources().getString(R.string.qrcode_generator));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is passed on first, so the touched view receives it before the keyboard is
        // hidden, and its result is what this method returns.
        boolean ret = super.dispatchTouchEvent(ev);
        View view = getCurrentFocus();

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // When an EditText holds focus and a touch ends outside its rectangle, the soft keyboard
        // is hidden; getViewBounds builds that rectangle from the view's screen position and size.
        if (view instanceof EditText) {
            if (ev.getAction() == MotionEvent.ACTION_UP &&
                    !getViewBounds(view).contains(x, y)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    /**
     * Hides both panels, marks the box with an error, and empties it 2000 ms later through a
     * Handler on the calling thread's looper, so the bad input stays visible briefly.
     */
    public void errorurl() {
        toogleVisibility(false, false);
        urlEditText.setError("Please Enter Proper URL");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                urlEditText.setText(null);
            }
        }, 2000);
    }

    public void feedback() {
        startActivity(new Intent(this, ActivityFeedback.class));
    }

    /**
     * Returns true only when the image file was written.
     */
    public boolean generateImage(Bitmap.CompressFormat imageType, String extension) {
        String fName = urlEditText.getText().toString().replace("http://", "").replace("https://", "").replace("/", "_");
        if (hasStoragePermission()) {
            // Files go in a folder named by app_name_folder at the root of external storage,
            // created when absent; without permission nothing is written, a request is made, and
            // false is returned.
            File imageFolder = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name_folder));

            if (!imageFolder.exists()) {
                imageFolder.mkdir();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");

            String formattedDate = format.format(new Date());
            String filePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name_folder) + "/" + fName + extension;

            imageFile = new File(filePath);
            // Any existing file at the path is deleted first, so the stream starts from an empty
            // file.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                // Quality 100 is the highest setting; PNG is lossless and ignores it.
                bitmap.compress(imageType, 100, fileOutputStream);

                Toast.makeText(this, getResources().getString(R.string.image_is_save_to_internal_storage)
                        + filePath, Toast.LENGTH_SHORT).show();

                fileOutputStream.flush();
                fileOutputStream.close();
                // Returns true only after flush and close succeed; an exception from opening,
                // compressing or closing lands in the catch and the method returns false.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            requestStoragePermission();
        }
        return false;
    }

    public void generatesorturlbitly(String url) {
        // The base address can be overridden through the shortener.url system property; the long
        // URL is percent-encoded so that its own ? and & characters don't break the query.
        String apiUrl = System.getProperty("shortener.url", "http://api.bitly.com") + "/v3/shorten?login=YOUR_BITLY_LOGIN" +
                "&apikey=YOUR_BITLY_API_KEY&longurl=" + Uri.encode(url);
        if (URLUtil.isValidUrl(apiUrl)) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, apiUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Expects the short link at data.url in the JSON reply; a missing key
                        // throws JSONException, and the catch shows the link_error text instead.
                        JSONObject jsonObject = response.getJSONObject("data");
                        String shortUrl = jsonObject.getString("url");
                        outputLinkText.setText(shortUrl);
                        insertcontent();
                        // url is the argument captured when the request was made, so the history
                        // row updated is the one for that URL even if the box changed while
                        // waiting.
                        new DalHistory().updateShortUrl(url, shortUrl);
                        progressDialog.dismiss();
                        progressDialog.hide();
                    } catch (JSONException e) {
                        outputLinkText.setText(R.string.link_error);
                        progressDialog.hide();
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.hide();
                    progressDialog.dismiss();
                    outputLinkText.setText(R.string.link_error);
                    error.printStackTrace();
                }
            });
            // The request queue is created on the first call and reused after that.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            requestQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(MainActivity.this, "Invalid Uri", Toast.LENGTH_SHORT).show();
        }
    }

    public void histroy() {
        startActivity(new Intent(this, Urllist.class));
    }

    /**
     * Stores the current box text and output label as one history row, skipping the insert when
     * DalHistory.checkUrl returns true for that URL.
     */
    public void insertcontent() {
        ContentValues values = new ContentValues();
        values.put("_Url", urlEditText.getText().toString());
        values.put("_Shorturl", outputLinkText.getText().toString());
        if (!new DalHistory().checkUrl(urlEditText.getText().toString())) {
            new DalHistory().insertContent(values);
        }
    }

    public void moreapp() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?" + "q=pub:Example+Publisher"));
        startActivity(marketIntent);
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the first exits through the superclass; the first press
        // only shows the exit snackbar and sets the flag.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.backPressedOnce = true;
        Snackbar.make(findViewById(android.R.id.content), R.string.exit, Snackbar.LENGTH_LONG).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Closes any progress dialog still showing before the outcome is reported.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.hide();
        }


        // Reports only results for STORAGE_PERMISSION_CODE, and an empty results array counts as
        // denied. The save or share that asked is not repeated here, so after granting the user
        // has to tap it again.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MainActivity.this, R.string.Permission_GRANTED, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MainActivity.this, R.string.Permission_DENIED, Toast.LENGTH_SHORT).show();

            }
        }
    }

    public void outputlinkcheck() {
        // Opens the shown short link through a chooser; an empty label does nothing.
        if (outputLinkText.getText() != null && outputLinkText.getText().length() > 0) {
            Uri webpage = Uri.parse(outputLinkText.getText().toString());
            Intent intentView = new Intent(Intent.ACTION_VIEW, webpage);
            Intent chooserIntent = Intent.createChooser(intentView, getResources().getString(R.string.openbro));
            startActivity(chooserIntent);
        }
    }

    /**
     * Applies the same validation and prefixing as bothcheckboxchecked, but only draws the code
     * and never requests a short link.
     */
    public void qrcodecheck() {

        if (urlEditText.getText().toString().isEmpty()) {
            errorurl();

        } else if (urlEditText.getText().toString().startsWith("http://") || urlEditText.getText().toString().startsWith("https")) {
            if (isValidUrl(urlEditText.getText().toString())) {
                dialogshow();
                if (urlEditText.getText().length() != 0) {
                    if (strUrl.length() != 0) {
                    }
                    insertcontent();
                    qrcodegereter();
                    toogleVisibility(true, false);
                }
            } else {
                errorurl();
            }
        } else {
            urlEditText.setText("http://" + urlEditText.getText().toString());
            if (isValidUrl(urlEditText.getText().toString())) {
                dialogshow();
                if (urlEditText.getText().length() != 0) {
                    if (strUrl.length() != 0) {
                    }
                    insertcontent();
                    qrcodegereter();
                    toogleVisibility(true, false);
                }
            } else {
                errorurl();
            }
        }

    }

    /**
     * Draws a 2000 by 2000 pixel code with the encoder's default margin, ignoring the border box
     * and network state; shareimage uses it, so the shared file is large.
     */
    public void qrcodegeneraterbothcheckbox() {
        String url = urlEditText.getText().toString();
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, 2000, 2000);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(bitMatrix);
            qrCodeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a 100 by 100 pixel code that honours the border box, then closes the progress dialog,
     * which callers create through dialogshow first because it is dereferenced here. With no
     * connection no code is drawn, but the dialog is still closed.
     */
    public void qrcodegereter() {
        String url = urlEditText.getText().toString();
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            Map<EncodeHintType, Object> encodingHints = new EnumMap<>(EncodeHintType.class);
            encodingHints.put(EncodeHintType.MARGIN, 0);
            if (CheckNetwork.checkInternet(MainActivity.this)) {

                if (removeBorderCheckBox.isChecked()) {
                    BitMatrix bitMatrix = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, 100, 100, encodingHints);
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    bitmap = barcodeEncoder.createBitmap(bitMatrix);
                    qrCodeImage.setImageBitmap(bitmap);
                } else {
                    BitMatrix bitMatrix = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, 100, 100);
                    BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                    bitmap = barcodeEncoder.createBitmap(bitMatrix);
                    qrCodeImage.setImageBitmap(bitmap);
                }
            }
            progressDialog.dismiss();
            progressDialog.hide();

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE; the answer arrives in onRequestPermissionsResult under
     * STORAGE_PERMISSION_CODE.
     */
    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }

    public void shareapp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Download URL to QR Code Generator app from Play Store.\n" + "http://links.example/qrcode-app");
        startActivity(intent);
    }

    /**
     * Shares the QR image for the current URL. It needs text that passes isValidUrl, redraws at
     * 2000 pixels, saves as PNG, and sends the file along with the URL; if the save fails it
     * returns without sharing.
     */
    public void shareimage() {
        if (urlEditText.getText().toString().length() < 1) {
            Snackbar.make(findViewById(android.R.id.content), R.string.url_error, Snackbar.LENGTH_LONG).show();
        } else if (isValidUrl(urlEditText.getText().toString())) {
            if (hasStoragePermission()) {
                qrcodegeneraterbothcheckbox();
                if (!generateImage(Bitmap.CompressFormat.PNG, ".png")) {
                    return;
                }
                // imageFile was just set by generateImage, so the URI points at the file written
                // moments ago.
                Uri bmpUri = FileProvider.getUriForFile(this, "com.minolio_qrcode", imageFile);
                Log.d("FilePath", imageFile.getAbsolutePath());
                Log.d("FilePath", bmpUri.getPath());
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setDataAndType(bmpUri, "image/*");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getUrlWithScheme());
                sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            } else {
                requestStoragePermission();
            }
        } else {
            Snackbar.make(findViewById(android.R.id.content), R.string.url_error, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Shares the label text as plain text, even when the label is empty.
     */
    public void shareshorturl() {
        Intent sharing = new Intent(Intent.ACTION_SEND);
        sharing.setType("text/plain");
        sharing.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sharing.putExtra(Intent.EXTRA_TEXT, outputLinkText.getText().toString());
        startActivity(Intent.createChooser(sharing, "Share via"));
    }

    public void shorturlcheck() {

        if (urlEditText.getText().toString().startsWith("http://") || urlEditText.getText().toString().startsWith("https://")) {
            if (isValidUrl(urlEditText.getText().toString())) {
                dialogshow();
                if (urlEditText.getText().length() != 0) {
                    if (strUrl.length() != 0) {
                    }
                    insertcontent();
                    generatesorturlbitly(urlEditText.getText().toString());
                }
            } else {
                errorurl();
            }
        } else {
            urlEditText.setText("http://" + urlEditText.getText().toString());
            if (isValidUrl(urlEditText.getText().toString())) {
                dialogshow();
                if (urlEditText.getText().length() != 0) {
                    if (strUrl.length() != 0) {
                    }
                    insertcontent();
                    generatesorturlbitly(urlEditText.getText().toString());
                }
            } else {
                errorurl();
            }
        }
    }

    public void textwatcher() {
        if (urlEditText.getText().toString().length() == 0) {
            clearImage.setVisibility(View.GONE);
        } else {
            clearImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The two flags set the short-link panel and the image panel independently.
     */
    public void toogleVisibility(boolean image, boolean shorturl) {
        if (shorturl) {
            shortUrlLayout.setVisibility(View.VISIBLE);
        } else {
            shortUrlLayout.setVisibility(View.GONE);
        }
        if (image) {
            imageLayout.setVisibility(View.VISIBLE);
        } else {
            imageLayout.setVisibility(View.GONE);
        }
    }

    public void updateapp() {
        // Opens the store listing for this app's own package.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Returns the view's rectangle in screen coordinates: its on-screen top-left corner plus its
     * current width and height.
     */
    protected Rect getViewBounds(View view) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        Rect rect = new Rect();
        rect.left = pos[0];
        rect.top = pos[1];
        rect.right = pos[0] + view.getWidth();
        rect.bottom = pos[1] + view.getHeight();
        return rect;
    }


    String getUrlWithScheme() {
        return (!urlEditText.getText().toString().startsWith("http://") && !urlEditText.getText().toString().startsWith("https://"))
                ? "http://" + urlEditText.getText().toString()
                : urlEditText.getText().toString();
    }

    /**
     * Logs and returns whether WRITE_EXTERNAL_STORAGE is granted; callers request the permission
     * when this is false.
     */
    boolean hasStoragePermission() {
        Log.d(getResources().getString(R.string.isWritePermission), "" + (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED));
        return ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    boolean isValidUrl(String url) {

        return (url.startsWith("http://") || url.startsWith("https://")) && url.contains(".");
    }

}
