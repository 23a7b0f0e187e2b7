/*
 * Loads Huawei native ads for an ADParam and shows them as in-app message views, interstitial
 * dialogs, a video activity or bottom banners. A successful load stores a NativeAdData in adMap
 * under the ADParam id. Each open method looks that entry up and reports openFail when it is
 * missing, so a load must come before its open. Close paths remove the id from adMap and adViewMap
 * and mark the ADParam closed. Host-supplied layouts are rendered through registerView, which
 * moves the layout's children inside a PPSNativeView. For type "msg", registerView also sets the
 * shared msg state, and the constructor's status callback clears it again.
 */
package com.brilavan.huawei.ADAgents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.huawei.openalliance.ad.R;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADDefine;
import com.brilavan.ad.common.ADError;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.huawei.widget.HwNativeBannerView;
import com.brilavan.huawei.widget.HwNativeDialogView;
import com.brilavan.huawei.widget.HwNativeVideoAdActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds per-id ad data and views, plus the single current dialog, banner host and message state,
 * so one instance serves every placement.
 */
public class HuaweiNativeAgent {
   public static final String TAG = "Huawei_AD";
   public static final String AGENTNAME = "HuaweiNative";
   /**
    * Passed as the second argument of every loadAds call, together with DEVICE_TYPE.
    */
   public static boolean IS_TEST = false;
   public static final int DEVICE_TYPE = 4;

   /**
    * Holds only the most recently opened interstitial dialog; onResume cancels it if it is still
    * showing.
    */
   public HwNativeDialogView nativeDialog;

   //存放不同广告数据的数据集
   public SparseArray<NativeAdData> adMap = new SparseArray<NativeAdData>();
   //用于在CloseAd时去除view
   public SparseArray<View> adViewMap = new SparseArray<>();

   /**
    * Set by registerView when a "msg" ad is registered, and read by closeMsg() to know which
    * message to close.
    */
   public ADParam msgADParam;
   public boolean isMsgShowing = false;
   /**
    * Created once on the first openBanner and reused afterwards, so every banner appears inside
    * this one host layout.
    */
   public FrameLayout bannerLayout;

   public HuaweiNativeAgent(){
      // Registers a global ADParam callback in which only onStatusChanged does any work; the other
      // callbacks are left empty.
      ADManager.getInstance().addADParamCallback(new ADManager.ADParamCallback() {
         @Override
         public void onOpenResult(ADParam adParam, ADDefine.ADResult result, ADError adError) {

         }

         @Override
         public void onClicked(ADParam adParam) {

         }

         @Override
         public void onNativeLoaded(ADParam adParam) {

         }

         @Override
         public void onStatusChanged(ADParam adParam, int i) {
            LogUtil.d(TAG,"onStatusChanged adParam:"+adParam.getType() + "  i:"+i);
            // Clears the message state only when the closed param has the same id as the tracked
            // message, so closing other ads leaves it alone.
            if(msgADParam!=null && msgADParam.getId()==adParam.getId() && adParam.getStatus()==ADParam.ADItemStaus_Closed){
               isMsgShowing = false;
               msgADParam = null;
            }
         }
      });
   }


   public void loadNativeAD(ADParam adParam) {
      // Each request asks for the single ad unit in adParam.getCode(), and the result arrives only
      // through the listener set below.
      NativeAdLoader nativeAdLoader = new NativeAdLoader(SDKManager.getInstance().getCurrentActivity(), new String[]{adParam.getCode()});
      nativeAdLoader.setListener(new NativeAdListener() {
         @Override
         public void onAdFailed(int error) {
            LogUtil.e(TAG, adParam.getType() + " fail to load ad, errorCode is:" + error);
            adParam.setStatusLoadFail(error + "","native ad failed to load");
         }

         /**
          * 加载广告成功回调此方法
          */
         @Override
         public void onAdsLoaded(Map<String, List<INativeAd>> unitIdNativeAdMap) {
            // Created before any result is checked, but it is only stored when every check below
            // passes.
            final NativeAdData data = new NativeAdData(SDKManager.getInstance().getCurrentActivity(),adParam);

            // Results are keyed by unit code; if this code is absent, control falls through to the
            // failure at the end of the method.
            if (unitIdNativeAdMap.containsKey(adParam.getCode())) {
               List<INativeAd> adLists = unitIdNativeAdMap.get(adParam.getCode());
               if (adLists==null || adLists.size()==0){
                  LogUtil.d(TAG, adParam.getType() + " onAdsLoaded failed ");
                  adParam.setStatusLoadFail("","native ad failed to load");
                  return;
               }

               // Only the first ad in the list is used, and any others are ignored.
               final INativeAd ad = adLists.get(0);
               ad.setAutoDownloadApp(true);
               data.setData(ad);
               data.setTittle(ad.getTitle());
               data.setDesc(ad.getDescription());
               data.setButtonText(ad.getCta());
               if (ad.getIcon()!=null){
                  data.setIconBitmapUrl(ad.getIcon().getUrl());
               }

               List<ImageInfo> imgLists = ad.getImageInfos();

               // An ad with no images is rejected even for the "natVideo" type, so a video ad also
               // needs at least one ImageInfo.
               if (imgLists == null || imgLists.size() <= 0) {
                  LogUtil.d(TAG, adParam.getType() + " onAdsLoaded failed ");
                  adParam.setStatusLoadFail("","native ad failed to load");
                  return;
               }

               LogUtil.d(TAG, adParam.getType() + " onAdsLoaded success");

               // The render type is chosen by placement and image count. "natVideo" gets "video"
               // and a NativeVideoView built on the application context. Otherwise, three images
               // give "GroupImgs" and one image gives "SignleImg". Zero images already returned
               // above.
               if (TextUtils.equals(adParam.getType(), "natVideo")) {
                  data.setMediaView(new NativeVideoView(SDKManager.getInstance().getApplication()));
                  data.setRenderType("video");
               } else {
                  if (ad.getImageInfos().size() > 1) {
                     data.setRenderType("GroupImgs");
                  } else if (ad.getImageInfos().size() == 1) {
                     data.setRenderType("SignleImg");
                  }
               }

               //添加图片地址
               ArrayList<String> imgUrls = new ArrayList<>();
               // Entries with empty URLs are skipped; if every URL is empty, no image list is set
               // at all.
               for(ImageInfo info: imgLists){
                  if (!TextUtils.isEmpty(info.getUrl())) imgUrls.add(info.getUrl());
               }
               if (imgUrls.size()>0){
                  data.setImageList(imgUrls);
               }

               /**
                * 注册广告，用于渲染view
                */
               data.setRegisterListener(new NativeData.RegisterListener() {
                  @Override
                  public void registerAd(final ViewGroup group,final List<View> clickAbleViews,final FrameLayout.LayoutParams layoutParams) {
                     // A layout without a parent is retried once after 200 ms. If it is still
                     // detached then, the exception is thrown and swallowed, so nothing is
                     // registered and no error reaches adParam.
                     if ((ViewGroup) group.getParent() == null) {
                        // retry once the group has been attached to a window
                        group.postDelayed(new Runnable() {
                           @Override
                           public void run() {
                              if ((ViewGroup) group.getParent() != null) {
                                 registerView(group, clickAbleViews, adParam, data);
                              } else {
                                 try {
                                    throw new NullPointerException(adParam.getType() + " ViewGroup 必须添加到展示窗口中");
                                 } catch (Exception e) {
                                 }
                              }
                           }
                        },200);
                     } else {
                        registerView(group, clickAbleViews,adParam, data);
                     }
                  }
               });
               // Replaces any earlier data stored under the same id.
               adMap.put(adParam.getId(), data);
               // Banners only receive a plain load success, while the other types are given the
               // NativeAdData itself for their own rendering.
               if (TextUtils.equals(adParam.getType(), "natBanner")){
                  adParam.setStatusLoadSuccess();
               }else{
                  adParam.setNativeDataLoadSuccess(data);
               }
               return;
            }
            LogUtil.d(TAG, adParam.getType() + " onAdsLoaded failed ");
            adParam.setStatusLoadFail("","native ad failed to load");

         }
      });
      nativeAdLoader.loadAds(DEVICE_TYPE, IS_TEST);
   }

   /**
    * Banner, video and msg loads all share loadNativeAD; only adParam.getType() changes what the
    * listener does.
    */
   public void loadBanner(ADParam adParam) {
      LogUtil.i(TAG, "natbanner loadBanner");
      loadNativeAD(adParam);
   }

   public void loadVideo(ADParam adParam) {
      LogUtil.i(TAG,"Load native video");
      loadNativeAD(adParam);
   }

   public void loadMsg(ADParam adParam) {
      LogUtil.i(TAG,"Load native msg");
      loadNativeAD(adParam);
   }

   public void openMsg(final ADParam adParam, ADContainer adContainer) {
      // Needs data from a prior load and a container with an activity; otherwise the open fails
      // without building any view.
      final NativeAdData adData = adMap.get(adParam.getId());
      if (adData ==null ||adContainer ==null || adContainer.getActivity()==null){
         adParam.openFail("","unknow error");
         return;
      }

      Activity activity = adContainer.getActivity();
      NativeMsgView msgView = new NativeMsgView(activity);
      msgView.renderView(adData,adParam);
      msgView.setClickCloseListener(new NativeMsgView.CloseClickListener() {
         @Override
         public void closeClicked() {
            closeMsg(adParam);
         }
      });
      List<View> clickViews = new ArrayList<>();
      // If looking up the action view throws, the message is still shown, just with no action view
      // in the click list.
      try{
         clickViews.add(msgView.findViewById(R.id.tv_action));
      }catch (Throwable e){
         e.printStackTrace();
      }
      // Hands the message view and its click list to the stored NativeAdData for registration.
      adData.registerView(msgView,clickViews,msgView.getLayoutParams());

      adContainer.addADView(msgView,"msg");
      adParam.openSuccess();
      // Stored after openSuccess so that closeMsg(adParam) can later find and remove this view.
      adViewMap.put(adParam.getId(),msgView);
   }





   /**
    * Closes only the message tracked by registerView; it does nothing when no message is tracked.
    */
   public void closeMsg(){
      LogUtil.i(TAG, "closeMsg()");
      if (msgADParam!=null){
         closeMsg(msgADParam);
      }
   }

   public boolean isMsgShowing(){
      return isMsgShowing;
   }

   /**
    * Removes the view and both map entries, so opening this id again needs a new load; the closed
    * status is what the constructor's callback checks to clear msgADParam.
    */
   public void closeMsg(ADParam adParam){
      LogUtil.i(TAG, "msg closeMsg");
      View view = adViewMap.get(adParam.getId());
      if (view != null) {
         UIConmentUtil.removeView(view);
      }
      adViewMap.remove(adParam.getId());
      adMap.remove(adParam.getId());
      adParam.setStatusClosed();
   }



   public void openIntersitial(final ADParam adParam, ADContainer adContainer){
      LogUtil.d(TAG, "natPlaque openIntersitial");
      // The ad data stays in adMap while the dialog is open and is removed only in onADClosed.
      final NativeAdData adData = adMap.get(adParam.getId());
      if (adData ==null ||adContainer ==null || adContainer.getActivity()==null){
         adParam.openFail("","unknow error");
         return;
      }
      Activity activity = adContainer.getActivity();
      INativeAd ad = (INativeAd) adData.getData();
      nativeDialog = new HwNativeDialogView(activity,ad);
      nativeDialog.loadInProcess(new HwNativeDialogView.DialogADListener() {
         @Override
         public void onADPresent() {
            LogUtil.i(TAG, "natPlaque:onADPresent " + " id = " + adParam.getId());
            adParam.openSuccess();
         }

         @Override
         public void onADClicked() {
            LogUtil.i(TAG, "natPlaque onADClicked");
            adParam.onClicked();
         }

         @Override
         public void onADError(int code, String message) {
            LogUtil.i(TAG, String.format("natPlaque onADError, error code: %d, error msg: %s", code, message));
            adParam.openFail(code + "", message);
         }

         // Dialogs are never put in adViewMap, so closing here only has to drop the data entry.
         @Override
         public void onADClosed() {
            LogUtil.i(TAG, "natPlaque:onADClosed " + " id = " + adParam.getId());
            adParam.setStatusClosed();
            adMap.remove(adParam.getId());
         }
      });
      // onADShow is reported before showAD, so it comes before the onADPresent or onADError
      // callbacks.
      adParam.onADShow();
      nativeDialog.showAD();
   }

   public void closeIntersitial(ADParam adParam){
      LogUtil.d(TAG, "natPlaque closeIntersitial");
      // no need to close, close was done by self.
   }



   public void onPause() {
   }

   public void onResume() {
      // Returning to the activity cancels any interstitial dialog that is still showing.
      if (nativeDialog != null && nativeDialog.isShowing()){
         nativeDialog.cancleAD();
      }
   }

   public void openVideo(ADParam adParam, ADContainer adContainer) {
      NativeAdData adData = adMap.get(adParam.getId());
      if (adData ==null ||adContainer ==null || adContainer.getActivity()==null){
         adParam.openFail("","unknow error");
         return;
      }
      Activity activity = adContainer.getActivity();
      // The INativeAd and the ADParam travel to HwNativeVideoAdActivity as intent extras, and that
      // activity handles the rest of the display.
      Intent nativeVideoIntent = new Intent(activity,HwNativeVideoAdActivity.class);
      nativeVideoIntent.putExtra(HwNativeVideoAdActivity.AD_DATA, (INativeAd) adData.getData());
      nativeVideoIntent.putExtra(HwNativeVideoAdActivity.AD_PARAM, adParam);
      activity.startActivity(nativeVideoIntent);
      // The data is removed right after the launch, so opening the same id again fails until it is
      // loaded again.
      adMap.remove(adParam.getId());
   }

   public void closeVideo(ADParam adParam) {
      // close by self
   }

   public void openBanner(final ADParam adParam, ADContainer adContainer) {
      LogUtil.i(TAG, "natbanner openBanner");
      NativeAdData adData = adMap.get(adParam.getId());
      // Unlike the other open methods, this one also fails when the stored data holds no
      // INativeAd.
      if (adData ==null || adContainer ==null || adContainer.getActivity()==null ||adData.getData()==null){
         adParam.openFail("","unknow error");
         return;
      }
      Activity activity = adContainer.getActivity();

      // The first call adds a full-size host layout to the container. Later calls only clear the
      // previous banner from that host instead of adding a new one.
      if (bannerLayout==null){
         bannerLayout = new FrameLayout(activity);
         bannerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         adContainer.addADView(bannerLayout,"natBanner");
      }else{
         bannerLayout.removeAllViews();
      }
      INativeAd ad = (INativeAd) adData.getData();
      final HwNativeBannerView nativeBannerView = new HwNativeBannerView(activity,ad,adParam);
      nativeBannerView.loadInProcess(new HwNativeBannerView.BannerADListener() {
         @Override
         public void onADPresent() {
            LogUtil.i(TAG, "natbanner onADPresent");
            adParam.openSuccess();
         }

         @Override
         public void onADClicked() {
            LogUtil.i(TAG, "natbanner onADClicked");
            adParam.onClicked();
         }

         @Override
         public void onADError(int code, String message) {
            LogUtil.i(TAG, String.format("natbanner onADError, error code: %d, error msg: %s", code, message));
            adParam.openFail(code + "", message);
         }

         @Override
         public void onADClosed() {
            LogUtil.i(TAG, "natbanner onADClosed");
            closeBanner(adParam);
         }
      });
      // Each banner wraps its content and sits at the bottom centre of the full-size host.
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
      bannerLayout.addView(nativeBannerView,lp);
      // Stored so that closeBanner can remove this view when the ad closes itself or is closed
      // from outside.
      adViewMap.put(adParam.getId(), nativeBannerView);
      adParam.onADShow();
      nativeBannerView.showAD();
   }

   /**
    * Removes the banner view that openBanner stored in adViewMap. The shared bannerLayout stays
    * attached.
    */
   public void closeBanner(ADParam adParam) {
      LogUtil.i(TAG, "natbanner closeBanner");
      View v = adViewMap.get(adParam.getId());
      if (v!=null){
         UIConmentUtil.removeView(v);
      }
      adViewMap.remove(adParam.getId());
      // Dropping the data means the next openBanner for this id fails until a new load.
      adMap.remove(adParam.getId());
      adParam.setStatusClosed();
   }



   /**
    * The group must already hold the ad layout's views and must be attached to a parent (see the
    * retry in loadNativeAD). An empty group throws a RuntimeException.
    */
   final void registerView(final ViewGroup group, final List<View> clickAbleViews, ADParam adParam,NativeAdData adData){
      if (group.getChildCount() == 0) {
         throw new RuntimeException(adParam.getType() + " ViewGroup中没有子view");
      }
      Context context = group.getContext();
      INativeAd nativeAd = (INativeAd) adData.getData();

      // The wrapper matches the group's layout class so the moved children keep LayoutParams their
      // new parent understands. Any other class falls back to FrameLayout.
      ViewGroup child = new FrameLayout(context);
      if (!(group instanceof FrameLayout)) {
         if (group instanceof LinearLayout) {
            child = new LinearLayout(context);
         } else if (group instanceof RelativeLayout) {
            child = new RelativeLayout(context);
         } else if (group instanceof AbsoluteLayout) {
            child = new AbsoluteLayout(context);
         } else if (group instanceof TableLayout) {
            child = new TableLayout(context);
         } else if (group instanceof GridLayout) {
            child = new GridLayout(context);
         }else{
            // ConstraintLayout and DrawerLayout are checked inside a Throwable catch, so any
            // failure there keeps the FrameLayout fallback.
            try{
               if (group instanceof ConstraintLayout){
                  child = new ConstraintLayout(context);
               }else if (group instanceof DrawerLayout){
                  child = new DrawerLayout(context);
               }
            }catch (Throwable throwable){
               throwable.printStackTrace();
            }
         }
      }

      PPSNativeView ppsNativeView = new PPSNativeView(context);
      RelativeLayout.LayoutParams layoutParams =
              new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      ppsNativeView.addView(child, layoutParams);
      List<View> nativeChildren = new ArrayList<>();
      List<ViewGroup.LayoutParams> childLayoutParams =new ArrayList<>();

      // Children and params are copied first because removing children while walking by index
      // would shift them. With three children, removing index 0 turns the old index 1 into index
      // 0.
      for (int i = 0; i < group.getChildCount(); i++) {
         nativeChildren.add(group.getChildAt(i));
         childLayoutParams.add(group.getChildAt(i).getLayoutParams());
      }

      for (int i = 0; i < nativeChildren.size(); i++) {
         try{
            //将原来的view移除加入到child中
            group.removeView(nativeChildren.get(i));
            child.addView(nativeChildren.get(i),childLayoutParams.get(i));
         }catch (Exception e){
            LogUtil.e(TAG,"remove child error:"+e.getMessage());
         }

      }

      // add native view to the view tree
      group.addView(ppsNativeView);
      // Only video ads need a NativeVideoView; a media view of any other type throws
      // ClassCastException. The clickable views are passed along only when the list is non-empty.
      if (adData.getRenderType() == "video"){
         View mediaView = adData.getMediaView();
         NativeVideoView videoView = null;
         if (mediaView instanceof NativeVideoView){
            videoView = (NativeVideoView) mediaView;
         }
         if (videoView == null){
            throw new ClassCastException(adParam.getType() + " NativeAdData's mediaView cannot be cast to NativeVideoView, Please check whether mediaView is correct");
         }
         if (clickAbleViews!=null && clickAbleViews.size()>0){
            ppsNativeView.register(nativeAd,clickAbleViews,videoView);
         }else {
            ppsNativeView.register(nativeAd, videoView);
         }
      }else{
         ppsNativeView.register(nativeAd);
      }
      // Replaces any view already stored for this id with the group, so a later close removes the
      // whole group.
      adViewMap.put(adParam.getId(),group);
      // Only the "msg" type marks a message as showing and records its param for closeMsg() and
      // isMsgShowing().
      if (TextUtils.equals(adParam.getType(),"msg")){
         LogUtil.i(TAG, "registerView openType=" + adParam.getOpenType());
         isMsgShowing = true;
         msgADParam = adParam;
      }
   }


}
