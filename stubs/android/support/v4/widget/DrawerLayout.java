package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's drawer layout, which no served package holds. The child with
 * a horizontal layout_gravity is the drawer: closed (gone) at first, shown over the content when
 * opened. Its listener hears each opening and closing once the layout's pending work is done, as
 * it would once the slide had ended, so a listener set just after an opening still hears it.
 */
public class DrawerLayout extends FrameLayout {

    public interface DrawerListener {
        /** opened */
        void a(View drawerView);

        /** closed */
        void b(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (horizontalGravity(getChildAt(i)) != 0) {
                getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** opens the drawer view */
    public void h(View drawerView) {
        drawerView.setVisibility(View.VISIBLE);
        drawerView.bringToFront();
        tell(drawerView, true);
    }

    /** opens the drawer at that gravity */
    public void e(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            h(drawer);
        }
    }

    /** closes the drawer at that gravity */
    public void f(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && drawer.getVisibility() == View.VISIBLE) {
            drawer.setVisibility(View.GONE);
            tell(drawer, false);
        }
    }

    private void tell(final View drawerView, final boolean opened) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && opened) {
                    listener.a(drawerView);
                } else if (listener != null) {
                    listener.b(drawerView);
                }
            }
        });
    }

    private View findDrawer(int gravity) {
        int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (horizontalGravity(getChildAt(i)) == wanted) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private int horizontalGravity(View child) {
        int gravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        return gravity == -1 ? 0 : Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}
