/*
 * Shows a details screen for a date and two integer values passed in as intent extras. The date
 * pattern is chosen from four options, based on whether the default locale's country is one of
 * four fixed codes and whether the device uses 24-hour time. A missing timestamp leaves the date
 * row as laid out, while missing integers are shown as -1.
 */
package co.caldeto.filemanager.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.config.InfoRow;
import app.backup.crypto.UiUtils;
import app.text.Strings;

import co.caldeto.filemanager.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextInfoActivity extends OptionListActivity {

    View closeButton;

    View dateRow;
    View firstRow;
    View secondRow;

    TextView dateValue;
    TextView firstValue;
    TextView secondValue;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {

        // initSimpleOptions takes the place of the super.onCreate call.
        initSimpleOptions(savedInstanceState, R.layout.d8, InfoRow.values());

        setupBackButton();

        // Both integers default to -1 when their extra is absent. That -1 is then shown as text
        // with its suffix.
        int value1 = getIntent().getIntExtra(Strings.decode(6031721104934290424L), -1);
        int value2 = getIntent().getIntExtra(Strings.decode(6031721083459453944L), -1);
        long timeInMillis = getIntent().getLongExtra(Strings.decode(6031721061984617464L), -1);

        Date date = null;
        // Only -1 counts as absent. Any other value, including 0, is turned into a Date and
        // formatted.
        if (timeInMillis != -1) {
            date = new Date(timeInMillis);
        }

        String country = Locale.getDefault().getCountry();
        SimpleDateFormat dateFormat;

        // The country code decides which pair of patterns is used: one pair for these four
        // countries and another pair for all other countries.
        if (Strings.decode(6031721040509780984L).equals(country) ||
                Strings.decode(6031721027624879096L).equals(country) ||
                Strings.decode(6031721014739977208L).equals(country) ||
                Strings.decode(6031721001855075320L).equals(country)) {

            // Within each pair, the device's 24-hour setting picks between the two patterns.
            if (UiUtils.is24HourFormat()) {
                dateFormat = new SimpleDateFormat(Strings.decode(6031720988970173432L));
            } else {
                dateFormat = new SimpleDateFormat(Strings.decode(6031720885890958328L));
            }

        } else {
            if (UiUtils.is24HourFormat()) {
                dateFormat = new SimpleDateFormat(Strings.decode(6031720774221808632L));
            } else {
                dateFormat = new SimpleDateFormat(Strings.decode(6031720671142593528L));
            }
        }

        if (date != null) {
            dateValue.setText(dateFormat.format(date));
        }
        // The int is joined to a decoded suffix by string concatenation. For example, a value of 5
        // is shown as "5" followed by that suffix.
        firstValue.setText(value1 + Strings.decode(6031720559473443832L));
        secondValue.setText(value2 + Strings.decode(6031720555178476536L));

        showBannerAdForced();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitialAd();
            }
        });
    }

    @Override
    void bindViews() {
        closeButton = findViewById(R.id.j8);

        dateRow = findViewById(R.id.f7);
        firstRow = findViewById(R.id.ns);
        secondRow = findViewById(R.id.eh);

        // The three value views share one id, so each is found inside its own row rather than
        // through the activity.
        dateValue = dateRow.findViewById(R.id.jv);
        firstValue = firstRow.findViewById(R.id.jv);
        secondValue = secondRow.findViewById(R.id.jv);

        bannerContainer = findViewById(R.id.bd);
    }

    /**
     * Back behaves exactly like the close button.
     */
    @Override
    public void onBackPressed() {
        showInterstitialAd();
    }
}
