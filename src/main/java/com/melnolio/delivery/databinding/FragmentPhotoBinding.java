// Written by hand in the form Android's view binding generates for
// res/layout/fragment_photo.xml (no Android build runs here; the viewbinding library is not on the
// class path, so the class implements no ViewBinding interface).
package com.melnolio.delivery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.camerakit.CameraKitView;
import com.melnolio.delivery.R;
import java.lang.NullPointerException;
import java.lang.String;

/**
 * Holds typed references to the views of fragment_photo: a CameraKitView, image controls and a
 * preview holder with its own image controls under a FrameLayout root. bind checks all eight
 * before building the object.
 */
public final class FragmentPhotoBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CameraKitView camera;

  @NonNull
  public final ImageView flash;

  @NonNull
  public final ImageView flip;

  @NonNull
  public final ImageView take;

  @NonNull
  public final FrameLayout previewHolder;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final ImageView cancel;

  @NonNull
  public final ImageView save;

  /**
   * Private, so instances come only from bind, which guarantees that all eight fields are
   * non-null.
   */
  private FragmentPhotoBinding(@NonNull FrameLayout rootView,
      @NonNull CameraKitView camera,
      @NonNull ImageView flash,
      @NonNull ImageView flip,
      @NonNull ImageView take,
      @NonNull FrameLayout previewHolder,
      @NonNull ImageView preview,
      @NonNull ImageView cancel,
      @NonNull ImageView save) {
    this.rootView = rootView;
    this.camera = camera;
    this.flash = flash;
    this.flip = flip;
    this.take = take;
    this.previewHolder = previewHolder;
    this.preview = preview;
    this.cancel = cancel;
    this.save = save;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root itself. It is attached to parent by hand only when
    // asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoBinding bind(@NonNull View rootView) {
    // Records the id of the lookup in progress for the error message.
    int id;
    // Lookups stop at the first null: camera, flash, flip, take, preview_holder, preview, cancel,
    // save. If flip is missing, for example, take and the later ones are never looked up.
    missingId: {
      id = R.id.camera;
      // The result of findViewById is cast to CameraKitView through the local's type; a different
      // view type with this id throws ClassCastException.
      CameraKitView camera = rootView.findViewById(id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.flash;
      ImageView flash = rootView.findViewById(id);
      if (flash == null) {
        break missingId;
      }

      id = R.id.flip;
      ImageView flip = rootView.findViewById(id);
      if (flip == null) {
        break missingId;
      }

      id = R.id.take;
      ImageView take = rootView.findViewById(id);
      if (take == null) {
        break missingId;
      }

      // The preview holder and the images below are looked up from the root, which also finds
      // views nested inside the holder.
      id = R.id.preview_holder;
      FrameLayout previewHolder = rootView.findViewById(id);
      if (previewHolder == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.cancel;
      ImageView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.save;
      ImageView save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      // Casting the root happens after every lookup; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new FragmentPhotoBinding((FrameLayout) rootView,
          camera,
          flash,
          flip,
          take,
          previewHolder,
          preview,
          cancel,
          save);
    }
    // Converts the id of the first missing view to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
