/*
 * Wires a settings layout's views to its controller object using ButterKnife helpers. The
 * constructor finds each required view in the inflated hierarchy, assigns nine EditText fields, a
 * CheckBox and a plain input-area view on the target, and routes clicks from eighteen views to the
 * target's single onClick. Those eighteen are the nine edit fields and nine row containers. Each
 * clicked view is also kept in a field of this binding so that unbind can detach its listener.
 * unbind nulls everything it set and may run only once per binding.
 */
package com.kakao.channel.info;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kakao.base.layout.BaseLayout_ViewBinding;
import com.kakao.channel.R;

public class BizInfoSettingLayout_ViewBinding extends BaseLayout_ViewBinding {
    /**
     * The layout whose fields this binding fills; unbind sets it to null, and that null is what
     * makes a second unbind throw instead of repeating the cleanup.
     */
    private BizInfoSettingLayout target;
    /**
     * Each of the eighteen view fields below keeps one click-bound view so unbind can remove its
     * listener; the row containers are held only here, since the target gets no field for them.
     */
    private View view7f090166;
    private View view7f090172;
    private View view7f090160;
    private View view7f09016f;
    private View view7f090169;
    private View view7f090168;
    private View view7f09017a;
    private View view7f090165;
    private View view7f090171;
    private View view7f09024c;
    private View view7f09025b;
    private View view7f090245;
    private View view7f090258;
    private View view7f090250;
    private View view7f09024d;
    private View view7f090262;
    private View view7f09024b;
    private View view7f09025a;

    /**
     * super runs first so the base binding sets up its own views before this one. Each
     * findRequiredView fails with an exception that quotes the description string if the id is
     * absent, so a layout missing any of these ids cannot be bound.
     */
    public BizInfoSettingLayout_ViewBinding(final BizInfoSettingLayout bizInfoSettingLayout, View view) {
        super(bizInfoSettingLayout, view);
        this.target = bizInfoSettingLayout;
        // Each edit field is both stored on the target and given a click listener. A tap on the
        // field itself therefore reaches the same handler as a tap on its surrounding row.
        View companyNameView = Utils.findRequiredView(view, R.id.et_company_name, "field 'vCompanyName' and method 'onClick'");
        bizInfoSettingLayout.vCompanyName = Utils.castView(companyNameView, R.id.et_company_name, "field 'vCompanyName'", EditText.class);
        this.view7f090166 = companyNameView;
        // The debouncing listener ignores a click that arrives while an earlier debounced click is
        // still being handled, so a quick double tap reaches onClick once.
        companyNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every listener forwards the clicked view unchanged, so the target's onClick must
                // tell the eighteen sources apart by the view it receives.
                bizInfoSettingLayout.onClick(view);
            }
        });
        View repNameView = Utils.findRequiredView(view, R.id.et_rep_name, "field 'vRepName' and method 'onClick'");
        bizInfoSettingLayout.vRepName = Utils.castView(repNameView, R.id.et_rep_name, "field 'vRepName'", EditText.class);
        this.view7f090172 = repNameView;
        repNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        View addressView = Utils.findRequiredView(view, R.id.et_address, "field 'vAddress' and method 'onClick'");
        bizInfoSettingLayout.vAddress = Utils.castView(addressView, R.id.et_address, "field 'vAddress'", EditText.class);
        this.view7f090160 = addressView;
        addressView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        View phoneView = Utils.findRequiredView(view, R.id.et_phone, "field 'vPhone' and method 'onClick'");
        bizInfoSettingLayout.vPhone = Utils.castView(phoneView, R.id.et_phone, "field 'vPhone'", EditText.class);
        this.view7f09016f = phoneView;
        phoneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        View emailView = Utils.findRequiredView(view, R.id.et_email, "field 'vEmail' and method 'onClick'");
        bizInfoSettingLayout.vEmail = Utils.castView(emailView, R.id.et_email, "field 'vEmail'", EditText.class);
        this.view7f090169 = emailView;
        emailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        View corpNoView = Utils.findRequiredView(view, R.id.et_corp_no, "field 'vCorpNo' and method 'onClick'");
        bizInfoSettingLayout.vCorpNo = Utils.castView(corpNoView, R.id.et_corp_no, "field 'vCorpNo'", EditText.class);
        this.view7f090168 = corpNoView;
        corpNoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        View termUrlView = Utils.findRequiredView(view, R.id.et_term_url, "field 'vTermUrl' and method 'onClick'");
        bizInfoSettingLayout.vTermUrl = Utils.castView(termUrlView, R.id.et_term_url, "field 'vTermUrl'", EditText.class);
        this.view7f09017a = termUrlView;
        termUrlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        // The field name commSellNoBox does not follow the id's wording; castView still checks
        // that the found view is an EditText and fails otherwise.
        View commSellNumberView = Utils.findRequiredView(view, R.id.et_comm_sell_number, "field 'commSellNoBox' and method 'onClick'");
        bizInfoSettingLayout.commSellNoBox = Utils.castView(commSellNumberView, R.id.et_comm_sell_number, "field 'commSellNoBox'", EditText.class);
        this.view7f090165 = commSellNumberView;
        commSellNumberView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        // The privacy agreement entry is also bound as an EditText and is click-routed like the
        // other edit fields.
        View privacyAgreementView = Utils.findRequiredView(view, R.id.et_privacy_agreement, "field 'privacySettingBox' and method 'onClick'");
        bizInfoSettingLayout.privacySettingBox = Utils.castView(privacyAgreementView, R.id.et_privacy_agreement, "field 'privacySettingBox'", EditText.class);
        this.view7f090171 = privacyAgreementView;
        privacyAgreementView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        // The checkbox and the input area get no listener, so unbind only has to null these two
        // target fields.
        bizInfoSettingLayout.cbUsingBusinessInfo = Utils.findRequiredViewAsType(view, R.id.cb_use_actionbutton, "field 'cbUsingBusinessInfo'", CheckBox.class);
        // vInputArea is kept as a plain View with no cast, so any view type with this id is
        // accepted.
        bizInfoSettingLayout.vInputArea = Utils.findRequiredView(view, R.id.input_area, "field 'vInputArea'");
        // From here on the row containers are bound for clicks only; their description names just
        // the method because no target field receives them.
        View companyNameLayout = Utils.findRequiredView(view, R.id.l_company_name, "method 'onClick'");
        this.view7f09024c = companyNameLayout;
        companyNameLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        View repNameLayout = Utils.findRequiredView(view, R.id.l_rep_name, "method 'onClick'");
        this.view7f09025b = repNameLayout;
        repNameLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        View addressLayout = Utils.findRequiredView(view, R.id.l_address, "method 'onClick'");
        this.view7f090245 = addressLayout;
        addressLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        View phoneLayout = Utils.findRequiredView(view, R.id.l_phone, "method 'onClick'");
        this.view7f090258 = phoneLayout;
        phoneLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        View emailLayout = Utils.findRequiredView(view, R.id.l_email, "method 'onClick'");
        this.view7f090250 = emailLayout;
        emailLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        View corpNoLayout = Utils.findRequiredView(view, R.id.l_corp_no, "method 'onClick'");
        this.view7f09024d = corpNoLayout;
        corpNoLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        View termUrlLayout = Utils.findRequiredView(view, R.id.l_term_url, "method 'onClick'");
        this.view7f090262 = termUrlLayout;
        termUrlLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        View commSellNumberLayout = Utils.findRequiredView(view, R.id.l_comm_sell_number, "method 'onClick'");
        this.view7f09024b = commSellNumberLayout;
        commSellNumberLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
        // Last of the nine rows; its view field is cleared together with the others at the end of
        // unbind.
        View privacyAgreementLayout = Utils.findRequiredView(view, R.id.l_privacy_agreement, "method 'onClick'");
        this.view7f09025a = privacyAgreementLayout;
        privacyAgreementLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                bizInfoSettingLayout.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        BizInfoSettingLayout bizInfoSettingLayout = this.target;
        if (bizInfoSettingLayout != null) {
            // Clearing target before anything else means a second unbind sees null and throws
            // rather than touching views that were already cleared.
            this.target = null;
            bizInfoSettingLayout.vCompanyName = null;
            bizInfoSettingLayout.vRepName = null;
            bizInfoSettingLayout.vAddress = null;
            bizInfoSettingLayout.vPhone = null;
            bizInfoSettingLayout.vEmail = null;
            bizInfoSettingLayout.vCorpNo = null;
            bizInfoSettingLayout.vTermUrl = null;
            bizInfoSettingLayout.commSellNoBox = null;
            bizInfoSettingLayout.privacySettingBox = null;
            bizInfoSettingLayout.cbUsingBusinessInfo = null;
            bizInfoSettingLayout.vInputArea = null;
            // Removing each listener drops the anonymous listener, which holds the layout, so the
            // views no longer keep the layout reachable through it.
            this.view7f090166.setOnClickListener(null);
            this.view7f090166 = null;
            this.view7f090172.setOnClickListener(null);
            this.view7f090172 = null;
            this.view7f090160.setOnClickListener(null);
            this.view7f090160 = null;
            this.view7f09016f.setOnClickListener(null);
            this.view7f09016f = null;
            this.view7f090169.setOnClickListener(null);
            this.view7f090169 = null;
            this.view7f090168.setOnClickListener(null);
            this.view7f090168 = null;
            this.view7f09017a.setOnClickListener(null);
            this.view7f09017a = null;
            this.view7f090165.setOnClickListener(null);
            this.view7f090165 = null;
            this.view7f090171.setOnClickListener(null);
            this.view7f090171 = null;
            this.view7f09024c.setOnClickListener(null);
            this.view7f09024c = null;
            this.view7f09025b.setOnClickListener(null);
            this.view7f09025b = null;
            this.view7f090245.setOnClickListener(null);
            this.view7f090245 = null;
            this.view7f090258.setOnClickListener(null);
            this.view7f090258 = null;
            this.view7f090250.setOnClickListener(null);
            this.view7f090250 = null;
            this.view7f09024d.setOnClickListener(null);
            this.view7f09024d = null;
            this.view7f090262.setOnClickListener(null);
            this.view7f090262 = null;
            this.view7f09024b.setOnClickListener(null);
            this.view7f09024b = null;
            this.view7f09025a.setOnClickListener(null);
            this.view7f09025a = null;
            // The base cleanup runs after this class's own, mirroring the constructor, where the
            // base bound first.
            super.unbind();
            return;
        }
        // Reached only when unbind is called again after a successful unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
