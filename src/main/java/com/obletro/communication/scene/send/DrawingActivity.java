package com.obletro.communication.scene.send;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.colorpicker2.ColorPickerPopup;
import app.databinding.DrawingActivityBinding;
import app.post.PostConstants;
import app.ui.BaseActivity;

/**
 * The editor's drawing screen (NewPostActivity.openDrawing), over DrawingActivityBinding: a finger
 * draws with the palette's colour and the width and opacity bars, the eraser paints the background,
 * undo and redo step through the strokes. The send button hands the drawing back as a PNG file
 * (the result's data), which the editor attaches as a photo.
 */
public class DrawingActivity extends BaseActivity {
    private DrawingActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DrawingActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.closeDrawingImage.setOnClickListener(v -> finish());
        binding.fabSendDrawing.setOnClickListener(v -> sendDrawing());
        binding.undoImage.setOnClickListener(v -> binding.drawView.undo());
        binding.redoImage.setOnClickListener(v -> binding.drawView.redo());
        binding.eraserImage.setOnClickListener(v -> binding.drawView.toggleEraser());
        binding.drawColorImage.setOnClickListener(v -> toggle(binding.colorPalette.getRoot()));
        binding.widthImage.setOnClickListener(v -> toggle(binding.widthSeekBar, binding.circleViewWidth));
        binding.opacityImage.setOnClickListener(v -> toggle(binding.opacitySeekBar, binding.circleViewOpacity));

        for (ImageView swatch : new ImageView[]{binding.colorPalette.blackColorImage, binding.colorPalette.blueColorImage,
                binding.colorPalette.brownColorImage, binding.colorPalette.greenColorImage, binding.colorPalette.pinkColorImage,
                binding.colorPalette.redColorImage, binding.colorPalette.yellowColorImage}) {
            swatch.setOnClickListener(v -> setColor(((ColorDrawable) v.getBackground()).getColor()));
        }
        binding.colorPalette.customColorImage.setOnClickListener(v -> {
            ColorPickerPopup popup = new ColorPickerPopup(this, v);
            popup.show();
            popup.setListener(this::setColor);
        });
        binding.widthSeekBar.setOnSeekBarChangeListener(new SeekBarChange() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                binding.drawView.setStrokeWidth(progress);
                binding.circleViewWidth.setCircleRadius(progress / 2f);
            }
        });
        binding.opacitySeekBar.setOnSeekBarChangeListener(new SeekBarChange() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                binding.drawView.setAlpha(progress);
                binding.circleViewOpacity.setAlpha(progress);
            }
        });
    }

    private void setColor(int color) {
        binding.drawView.setColor(color);
        binding.circleViewWidth.setColor(color);
        binding.circleViewOpacity.setColor(color);
    }

    private static void toggle(View... views) {
        int visibility = views[0].getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    private void sendDrawing() {
        File file = new File(PostConstants.tempPath, "drawing" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            binding.drawView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            Toast.makeText(this, "Could not save the drawing", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    private abstract static class SeekBarChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
