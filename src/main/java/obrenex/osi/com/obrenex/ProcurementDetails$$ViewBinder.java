/*
 * Binds the views of ProcurementDetails' layout to its fields and attaches four click handlers,
 * then releases those fields. bind looks up each id in source through the finder, casts the view
 * to the field's declared type and stores it on the target. For the finish, new-procurement, back
 * and save views it also sets a debounced listener that calls the matching method on the target.
 * unbind sets the same fields back to null, so its list must match the fields bind fills, and any
 * later use of those fields on the target finds null.
 */
package obrenex.osi.com.obrenex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Generic over T, so the same binder also serves any subclass of ProcurementDetails. Every field
 * it writes has package access on the target, which is why this class sits in the same package.
 */
public class ProcurementDetails$$ViewBinder<T extends ProcurementDetails> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is not found in source, and puts the description string in
   * the message. So one missing id stops binding at that point and leaves every later field unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines first finds the view and then casts it. castView takes the type from the
    // field being assigned, so a view of an unrelated class fails at the cast rather than at first
    // use.
    view = finder.findRequiredView(source, R.id.tv_proc_crop, "field 'mCropText'");
    target.mCropText = finder.castView(view, R.id.tv_proc_crop, "field 'mCropText'");
    view = finder.findRequiredView(source, R.id.iv_crop_img, "field 'mCropImg'");
    target.mCropImg = finder.castView(view, R.id.iv_crop_img, "field 'mCropImg'");
    view = finder.findRequiredView(source, R.id.text_maacs_coffe, "field 'maacIdReq'");
    target.maacIdReq = finder.castView(view, R.id.text_maacs_coffe, "field 'maacIdReq'");
    view = finder.findRequiredView(source, R.id.tv_obrenex_req, "field 'mObrenexIdReq'");
    target.mObrenexIdReq = finder.castView(view, R.id.tv_obrenex_req, "field 'mObrenexIdReq'");
    view = finder.findRequiredView(source, R.id.tv_title_village, "field 'mTitleVillage'");
    target.mTitleVillage = finder.castView(view, R.id.tv_title_village, "field 'mTitleVillage'");
    view = finder.findRequiredView(source, R.id.tv_proc_date, "field 'mDateText'");
    target.mDateText = finder.castView(view, R.id.tv_proc_date, "field 'mDateText'");
    view = finder.findRequiredView(source, R.id.tv_proc_route, "field 'mRouteText'");
    target.mRouteText = finder.castView(view, R.id.tv_proc_route, "field 'mRouteText'");
    view = finder.findRequiredView(source, R.id.tv_proc_shipment, "field 'mShipmentText'");
    target.mShipmentText = finder.castView(view, R.id.tv_proc_shipment, "field 'mShipmentText'");
    view = finder.findRequiredView(source, R.id.tv_proc_truck, "field 'mTruckText'");
    target.mTruckText = finder.castView(view, R.id.tv_proc_truck, "field 'mTruckText'");
    view = finder.findRequiredView(source, R.id.search_obrenex, "field 'mSearchProcObrenex'");
    target.mSearchProcObrenex = finder.castView(view, R.id.search_obrenex, "field 'mSearchProcObrenex'");
    view = finder.findRequiredView(source, R.id.search_maacs, "field 'mSearchProcMaacs'");
    target.mSearchProcMaacs = finder.castView(view, R.id.search_maacs, "field 'mSearchProcMaacs'");
    view = finder.findRequiredView(source, R.id.tv_proc_f_father, "field 'mFatherName'");
    target.mFatherName = finder.castView(view, R.id.tv_proc_f_father, "field 'mFatherName'");
    view = finder.findRequiredView(source, R.id.tv_proc_f_mobile, "field 'mMobile'");
    target.mMobile = finder.castView(view, R.id.tv_proc_f_mobile, "field 'mMobile'");
    view = finder.findRequiredView(source, R.id.tv_mobile_req, "field 'mMobileReq'");
    target.mMobileReq = finder.castView(view, R.id.tv_mobile_req, "field 'mMobileReq'");
    view = finder.findRequiredView(source, R.id.tv_proc_f_name, "field 'mFarmerName'");
    target.mFarmerName = finder.castView(view, R.id.tv_proc_f_name, "field 'mFarmerName'");
    view = finder.findRequiredView(source, R.id.tv_proc_f_village, "field 'mVillageName'");
    target.mVillageName = finder.castView(view, R.id.tv_proc_f_village, "field 'mVillageName'");
    view = finder.findRequiredView(source, R.id.tv_ver_verifiedpack, "field 'mVerHidePack'");
    target.mVerHidePack = finder.castView(view, R.id.tv_ver_verifiedpack, "field 'mVerHidePack'");
    view = finder.findRequiredView(source, R.id.tv_ver_btn, "field 'mVerHideButton'");
    target.mVerHideButton = finder.castView(view, R.id.tv_ver_btn, "field 'mVerHideButton'");
    view = finder.findRequiredView(source, R.id.tv_ver_verifiedqty, "field 'mVerHideQty'");
    target.mVerHideQty = finder.castView(view, R.id.tv_ver_verifiedqty, "field 'mVerHideQty'");
    view = finder.findRequiredView(source, R.id.tv_total, "field 'mTotallistItems'");
    target.mTotallistItems = finder.castView(view, R.id.tv_total, "field 'mTotallistItems'");
    view = finder.findRequiredView(source, R.id.recyclerview_grades, "field 'mRecyclerGrades'");
    target.mRecyclerGrades = finder.castView(view, R.id.recyclerview_grades, "field 'mRecyclerGrades'");
    view = finder.findRequiredView(source, R.id.rv_proc, "field 'mRecyclerProc'");
    target.mRecyclerProc = finder.castView(view, R.id.rv_proc, "field 'mRecyclerProc'");
    // This view serves both a field and a click handler, so the description names both. The
    // listener is set on the same view object that was just stored in mProcFinish.
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'mProcFinish' and method 'getVillageCollectorsData'");
    target.mProcFinish = finder.castView(view, R.id.btn_finish, "field 'mProcFinish'");
    // DebouncingOnClickListener ignores a second click that arrives before the first one has been
    // handled. A quick double tap therefore calls getVillageCollectorsData only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.getVillageCollectorsData();
        }
      });
    view = finder.findRequiredView(source, R.id.new_nproc_btn, "field 'mNewProcBtn' and method 'resetData'");
    target.mNewProcBtn = finder.castView(view, R.id.new_nproc_btn, "field 'mNewProcBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.resetData();
        }
      });
    view = finder.findRequiredView(source, R.id.search_et, "field 'inputSearch'");
    target.inputSearch = finder.castView(view, R.id.search_et, "field 'inputSearch'");
    view = finder.findRequiredView(source, R.id.img_proc_search, "field 'btn_inputSearch'");
    target.btn_inputSearch = finder.castView(view, R.id.img_proc_search, "field 'btn_inputSearch'");
    // ll_farmer and rl_grades are declared as ViewGroup, so any container type behind these ids
    // casts without error.
    view = finder.findRequiredView(source, R.id.linearLayout3, "field 'll_farmer'");
    target.ll_farmer = finder.castView(view, R.id.linearLayout3, "field 'll_farmer'");
    view = finder.findRequiredView(source, R.id.relativeLayout2, "field 'rl_grades'");
    target.rl_grades = finder.castView(view, R.id.relativeLayout2, "field 'rl_grades'");
    // The back and save views are found only to attach click handlers. No field keeps them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.textView4, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBackClick();
        }
      });
    // The target also looks up this same view by id on its own, into mProcSave. Clicks on it still
    // arrive only through this listener.
    view = finder.findRequiredView(source, R.id.proc_save, "method 'onSave'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSave();
        }
      });
  }

  /**
   * Clears exactly the fields that bind set. The click listeners stay attached to their views and
   * still hold the target, which the anonymous classes capture through bind's final parameter.
   */
  @Override public void unbind(T target) {
    target.mCropText = null;
    target.mCropImg = null;
    target.maacIdReq = null;
    target.mObrenexIdReq = null;
    target.mTitleVillage = null;
    target.mDateText = null;
    target.mRouteText = null;
    target.mShipmentText = null;
    target.mTruckText = null;
    target.mSearchProcObrenex = null;
    target.mSearchProcMaacs = null;
    target.mFatherName = null;
    target.mMobile = null;
    target.mMobileReq = null;
    target.mFarmerName = null;
    target.mVillageName = null;
    target.mVerHidePack = null;
    target.mVerHideButton = null;
    target.mVerHideQty = null;
    target.mTotallistItems = null;
    target.mRecyclerGrades = null;
    target.mRecyclerProc = null;
    target.mProcFinish = null;
    target.mNewProcBtn = null;
    target.inputSearch = null;
    target.btn_inputSearch = null;
    target.ll_farmer = null;
    target.rl_grades = null;
  }
}
