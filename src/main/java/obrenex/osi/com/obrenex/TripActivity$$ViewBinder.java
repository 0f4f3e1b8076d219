/*
 * Binds TripActivity's views after its layout is inflated. For each required id it looks the view
 * up through the Finder and casts it into the matching field. The login-page text and the sync
 * image also get debounced click listeners that call goToLoginPage and synData. unbind nulls the
 * six view fields again. bind must run before TripActivity reads any of those fields.
 */
package obrenex.osi.com.obrenex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class TripActivity$$ViewBinder<T extends TripActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, and the quoted text names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.rv_triplist, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rv_triplist, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.rv_trip, "field 'expListView'");
    target.expListView = finder.castView(view, R.id.rv_trip, "field 'expListView'");
    view = finder.findRequiredView(source, R.id.role_spinner, "field 'mUserLogout'");
    target.mUserLogout = finder.castView(view, R.id.role_spinner, "field 'mUserLogout'");
    view = finder.findRequiredView(source, R.id.tv_login_page, "field 'mLoginPage' and method 'goToLoginPage'");
    target.mLoginPage = finder.castView(view, R.id.tv_login_page, "field 'mLoginPage'");
    // The listener goes on the same view just stored in mLoginPage, so one lookup serves both the
    // field and the click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.goToLoginPage();
      }
    });
    view = finder.findRequiredView(source, R.id.role_img, "field 'mUserIcon'");
    target.mUserIcon = finder.castView(view, R.id.role_img, "field 'mUserIcon'");
    view = finder.findRequiredView(source, R.id.no_data, "field 'mNoDataAvilable'");
    target.mNoDataAvilable = finder.castView(view, R.id.no_data, "field 'mNoDataAvilable'");
    // sync_img is looked up only to attach its click; TripActivity fills mSyncImg itself with
    // findViewById.
    view = finder.findRequiredView(source, R.id.sync_img, "method 'synData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.synData();
      }
    });
  }

  /**
   * Only fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.expListView = null;
    target.mUserLogout = null;
    target.mLoginPage = null;
    target.mUserIcon = null;
    target.mNoDataAvilable = null;
  }
}
