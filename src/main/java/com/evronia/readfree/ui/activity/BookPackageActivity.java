/*
 * Shows a book package as a header above a RecyclerView list of its books. The header holds the
 * cover, description, discounted and original prices and book count, and a buy button opens a
 * payment dialog. The presenter is created in onCreate and asked to load the package on every
 * resume, and again when an EventBus DefaultIntHolder with value 1 arrives. It answers through
 * showPackage, which fills the header and hands the list to the adapter. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy, where the presenter is also released.
 */
package com.evronia.readfree.ui.activity;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dalsanex.ixrovik.commonlib.account.DefaultIntHolder;
import dalsanex.ixrovik.commonlib.baseui.BaseActivity;
import dalsanex.ixrovik.commonlib.utils.DisplayUtils;
import dalsanex.ixrovik.commonlib.utils.StringUtils;
import dalsanex.ixrovik.commonlib.utils.TextFormatUtils;
import dalsanex.ixrovik.commonlib.widget.TitleBarView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.readfree.R;
import com.evronia.readfree.model.ReadPackageInfo;
import com.evronia.readfree.contract.ReadPackageContract;
import com.evronia.readfree.presenter.ReadPackagePresenter;
import com.evronia.readfree.payment.custom.PackagePaymentDialog;
import com.evronia.readfree.ui.adapter.PackageAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookPackageActivity extends BaseActivity implements ReadPackageContract.ReadPackageView {
    /**
     * Passed to the presenter's constructor along with this activity as both context and view.
     */
    private LinearLayout containerLayout;
    private RecyclerView recyclerView;
    private ReadPackageContract.ReadPackagePresenter presenter;

    private PackageAdapter bookListAdapter;

    /**
     * Inflated once and handed to the adapter, so all header fields below refer to views that live
     * inside the list's header.
     */
    private View headerView ;
    private SimpleDraweeView coverView;
    private TextView descView;
    private TextView currentPriceView;
    private TextView originPriceView;
    private TextView countView;

    private TextView buyButton;
    private PackagePaymentDialog paymentDialog;

    private TitleBarView titleBar;
    /**
     * Read from the "id" extra with 0 when it is missing, then used for every load and for
     * tracking.
     */
    private long packageId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_book_package);

        DisplayUtils.setStatusBar(this, true);
        EventBus.getDefault().register(this);

        containerLayout = findViewById(R.id.containerLL);
        recyclerView = findViewById(R.id.recycler_view);
        titleBar=findViewById(R.id.title_bar);
        buyButton=findViewById(R.id.tv_buy);
        // Must run before setupRecyclerView, because the adapter receives headerView at
        // construction and would otherwise get null.
        initHeaderViews();
        setupRecyclerView();

        packageId = getIntent().getLongExtra("id", 0);
        // No load is started here; the first load comes from onResume, which always follows
        // onCreate.
        presenter = new ReadPackagePresenter(this, this, containerLayout);
    }


    private void initHeaderViews() {
        // Inflated without a parent, leaving it to the adapter to attach the view to the list.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_book_package_head, null);
        coverView = headerView.findViewById(R.id.image);
        descView = headerView.findViewById(R.id.tv_desc);
        currentPriceView = headerView.findViewById(R.id.tv_current_price);
        originPriceView = headerView.findViewById(R.id.tv_origin_price);
        countView = headerView.findViewById(R.id.tv_count);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bookListAdapter = new PackageAdapter(false,headerView);
        recyclerView.setAdapter(bookListAdapter);
    }

    @Override
    public void showPackage(final ReadPackageInfo info) {
        bindPackageInfo(info);
        // The list is set after the header is bound; bindPackageInfo reads the size of
        // info.getList(), so that list must be non-null.
        bookListAdapter.setItems(info.getList());
    }

    private void bindPackageInfo(final ReadPackageInfo info) {
        // A missing or empty cover sets Uri.EMPTY so that an image from an earlier load is cleared
        // on reload.
        if (!StringUtils.isNullOrEmpty(info.getCover())) {
            coverView.setImageURI(DisplayUtils.toUri(info.getCover()));
        } else {
            coverView.setImageURI(Uri.EMPTY);
        }
        descView.setText(info.getDesc());

        // Fees arrive in hundredths of the shown unit: a discount fee of 1250 is divided to 12.5
        // before the two text helpers format it.
        currentPriceView.setText(TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(info.getDiscountTotalFee() / 100d)));
        originPriceView.setText(getString(R.string.reader_old_price, TextFormatUtils.trimTrailingZeros(TextFormatUtils.formatTwoDecimalsDown(info.getTotalFee() / 100d))));
        // setFlags replaces every paint flag with just strike-through and anti-alias, so repeating
        // it on each reload gives the same result.
        originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        countView.setText(getString(R.string.reader_collection_count, String.valueOf(info.getList().size())));

        // When the package cannot be bought, the button is disabled and shows the bought text; the
        // click listener is still set but a disabled view receives no clicks.
        buyButton.setEnabled(info.isCanBuy());
        buyButton.setText(getString(info.isCanBuy() ? R.string.reader_buy_compilation : R.string.reader_buyed_compilation));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each click with the info from the latest bind, and kept
                // in the field so onPause can dismiss it.
                paymentDialog = new PackagePaymentDialog(BookPackageActivity.this, info, paymentListener);
                paymentDialog.show();
            }
        });
        titleBar.setTitle(info.getName());
    }

    PackagePaymentDialog.PackagePayListener paymentListener = new PackagePaymentDialog.PackagePayListener() {

    };

    /**
     * Delivered on the main thread; any value other than 1 is ignored, and the null check covers
     * events that arrive before the presenter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DefaultIntHolder defaultIntHolder) {
        if (null != presenter && defaultIntHolder.value == 1) {
            presenter.loadPackage(packageId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        // Tracking is switched on for this package id before the base class resumes.
        super.setRecordTrack(true,packageId);
        super.onResume();
        // Reloading on every resume refreshes the package data whenever the screen returns to the
        // foreground.
        if (null != presenter) {
            presenter.loadPackage(packageId);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses an open payment dialog when the activity pauses, so it is not left showing
        // over a paused screen.
        if (paymentDialog != null && paymentDialog.isShowing()) {
            paymentDialog.dismiss();
        }
    }

    @Override
    public String getTrackId() {
        return "e6";
    }
}
