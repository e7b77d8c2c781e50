package com;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's fragment under its shrunk name, which no served package
 * holds. It stands on android.app.Fragment and hands each lifecycle call to the short name that
 * DataGetFragment overrides.
 */
public class cz extends Fragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        e();
    }

    /** attached to its activity */
    public void a(Activity activity) {
    }

    /** created */
    public void a(Bundle savedInstanceState) {
    }

    /** makes its view */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** its activity is created */
    public void d(Bundle savedInstanceState) {
    }

    public void a(Menu menu, MenuInflater inflater) {
    }

    public boolean a(MenuItem item) {
        return false;
    }

    /** saves its state */
    public void e(Bundle outState) {
    }

    /** detached */
    public void e() {
    }

    /** whether it has an options menu */
    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** its activity */
    public final FragmentActivity l() {
        return (FragmentActivity) getActivity();
    }

    /** whether it is added to its activity */
    public final boolean q() {
        return isAdded();
    }
}
