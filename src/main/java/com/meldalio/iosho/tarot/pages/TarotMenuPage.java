/*
 * Fragment that offers a choice between the Zen and Transformation tarot decks. Tapping either
 * deck's card or description view asks the shared TarotViewModel to load all cards for that deck,
 * with the API flagged as available, and watches the returned result. Only a failure is handled
 * here, through an alert whose button closes the host activity. The back button also closes the
 * activity.
 */
package com.meldalio.iosho.tarot.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oguzdev.circularfloatingactionmenu.library.Config;
import com.meldalio.iosho.R;
import com.meldalio.iosho.common.helpers.MessageUtil;
import com.meldalio.iosho.iMeditate.pages.BaseFragment;

public class TarotMenuPage extends BaseFragment {

    public TarotMenuPage() {
        // Required empty public constructor
    }

    /**
     * This is the only place viewModel is assigned in this class. The public no-argument
     * constructor leaves it null, so the select methods depend on this constructor having been
     * used.
     */
    TarotMenuPage(TarotViewModel viewModel) {
        this.viewModel = viewModel;
    }

    TarotViewModel viewModel;
    View rootView;
    View btnTarotMenu;
    View btnMoreTarotMenu;
    View cardViewZenTarotMenu;
    View cardViewZenDesc;
    View cardViewTransTarotMenu;
    View layoutTransTarotMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_tarot_menu, container, false);
        btnTarotMenu = rootView.findViewById(R.id.btnTarotMenu);
        btnMoreTarotMenu = rootView.findViewById(R.id.btnMoreTarotMenu);
        cardViewZenTarotMenu = rootView.findViewById(R.id.cardViewZenTarotMenu);
        cardViewZenDesc = rootView.findViewById(R.id.cardViewZenDesc);
        cardViewTransTarotMenu = rootView.findViewById(R.id.cardViewTransTarotMenu);
        layoutTransTarotMenu = rootView.findViewById(R.id.layoutTransTarotMenu);



        btnTarotMenu.setOnClickListener(view -> {
            getActivity().finish();
        });



        cardViewZenTarotMenu.setOnClickListener( view -> {
            selectZenTarot();
        });
        cardViewZenDesc.setOnClickListener( view -> {
            selectZenTarot();
        });

        cardViewTransTarotMenu.setOnClickListener( view -> {
            selectTransformationTarot();
        });
        layoutTransTarotMenu.setOnClickListener( view -> {
            selectTransformationTarot();
        });








        return rootView;

    }

    /**
     * Each call gets a new LiveData from loadAllCards and attaches a new observer tied to the view
     * lifecycle. Repeated taps therefore add separate observers, one per load, and these are
     * removed when the view is destroyed.
     */
    private void selectTransformationTarot(){
        viewModel.loadAllCards(true, Config.TarotApp.TRANSFORMATION)
                .observe(getViewLifecycleOwner(), isTarrotLoadingSuccess -> {
                    if(!isTarrotLoadingSuccess){
                        showAlertMsg();
                    }
                });
    }

    /**
     * Because the dialog button finishes the activity, a failed load leaves the menu instead of
     * letting the user retry.
     */
    private void showAlertMsg(){
        MessageUtil.getInstance(getActivity()).showAttentionMessages(getString(R.string.error_something_went_wrong),new MessageUtil.DialogListner() {
            @Override
            public void onclick() {
                getActivity().finish();
            }
        });
    }

    private void selectZenTarot(){
        viewModel.loadAllCards(true, Config.TarotApp.ZEN)
                .observe(getViewLifecycleOwner(), isTarrotLoadingSuccess -> {
                    if(!isTarrotLoadingSuccess){
                        showAlertMsg();
                    }
                });
    }

}
