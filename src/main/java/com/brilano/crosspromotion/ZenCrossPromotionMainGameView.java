package com.brilano.crosspromotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.safedk.android.utils.Logger;
import com.brilano.thirdparty.R;
import com.brilano.tortanix.ZenUtils;

public class ZenCrossPromotionMainGameView {
    //==================== public ====================//
    public ZenCrossPromotionMainGameView(Activity activity, boolean areThereAnyMoreGames, ZenCrossPromotionGameInfo mainGame, String downloadButtonImage, String moreGamesButtonImage, String downloadButtonName, String moreGamesButtonName) {
        m_window = null;
        m_activity = activity;
        m_areThereAnyMoreGames = areThereAnyMoreGames;
        m_mainGame = mainGame;

        try {
            // Cached images are stored under the md5 of their url
            LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = layoutInflater.inflate(R.layout.cross_promotion_main_game, m_activity.findViewById(R.id.cross_promotion_main_game));

            ZenUtils.setViewSystemUiVisibility(view);

            {
                TextView textView = view.findViewById(R.id.cp_main_game_name_text);
                textView.setText(mainGame.getName());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().getDimensionPixelSize(R.dimen.main_game_name_text_font_size));
            }

            {
                ImageButton button = view.findViewById(R.id.cp_main_game_close_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informCrossPromotionMainGameClosed(m_mainGame.getId());
                        m_window.dismiss();
                    }
                });
            }

            {
                TextView textView = view.findViewById(R.id.cp_main_game_description_text);
                textView.setText(mainGame.getDescription());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().getDimensionPixelSize(R.dimen.main_game_description_text_font_size));
            }

            {
                ImageView imageView = view.findViewById(R.id.cp_main_game_main_image);
                String filePath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(mainGame.getImage()));
                if (imageView != null) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                }
            }

            {
                ImageView imageView = view.findViewById(R.id.cp_main_game_main_image_land);
                String filePath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(mainGame.getImageLandscape()));
                if (imageView != null) {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                }
            }

            LinearLayout hasMoreGamesButtonLayout = view.findViewById(R.id.cp_main_game_has_more_games_button_layout);
            LinearLayout hasntMoreGamesButtonLayout = view.findViewById(R.id.cp_main_game_hasnt_more_games_button_layout);

            View.OnClickListener moreGamesClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_window.dismiss();
                    showCrossPromotionMoreGamesDialog(true);
                }
            };

            View.OnClickListener downloadClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Intent callBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(m_mainGame.getLink()));
                        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(m_activity, callBrowser);
                        informCrossPromotionMainGameDownloaded(m_mainGame.getId());
                        m_window.dismiss();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // ====== DO NOT EDIT THIS METHOD UNLESS YOU KNOW WHAT YOU'RE DOING ====== //
// ====== DO NOT EDIT THIS METHOD UNLESS YOU KNOW WHAT YOU'RE DOING ====== //
// ====== DO NOT EDIT THIS METHOD UNLESS YOU KNOW WHAT YOU'RE DOING ====== //
                public void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity currentActivity, Intent intent) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                    if (intent==null)
                        return;
                    currentActivity.startActivity(intent);
                }
            };

            Bitmap downloadButtonBitmap = null;
            if (downloadButtonImage != null && !downloadButtonImage.isEmpty()) {
                String filePath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(downloadButtonImage));
                downloadButtonBitmap = BitmapFactory.decodeFile(filePath);
            }

            Bitmap moreGamesButtonBitmap = null;
            if (moreGamesButtonImage != null && !moreGamesButtonImage.isEmpty()) {
                String filePath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(moreGamesButtonImage));
                moreGamesButtonBitmap = BitmapFactory.decodeFile(filePath);
            }

            boolean hasAMainGameBeenCrossPromoted = hasAMainGameBeenCrossPromoted(mainGame.getId());

            if (areThereAnyMoreGames) {
                ImageButton moreGamesButton = view.findViewById(R.id.cp_main_game_hasmg_moregames_button);
                if (moreGamesButtonBitmap != null) {
                    moreGamesButton.setImageBitmap(moreGamesButtonBitmap);
                }
                moreGamesButton.setOnClickListener(moreGamesClickListener);

                TextView moreGamesButtonTextView = view.findViewById(R.id.cp_main_game_hasmg_moregames_button_text);
                moreGamesButtonTextView.setText(moreGamesButtonName);
                moreGamesButtonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().getDimensionPixelSize(R.dimen.main_game_hasmg_more_games_button_text_font_size));

                ImageButton downloadButton = view.findViewById(R.id.cp_main_game_hasmg_download_button);
                if (downloadButtonBitmap != null && moreGamesButtonBitmap != null) {
                    Bitmap selectedBitmap;
                    if (hasAMainGameBeenCrossPromoted) {
                        selectedBitmap = moreGamesButtonBitmap;
                    }
                    else {
                        selectedBitmap = downloadButtonBitmap;
                    }
                    downloadButton.setImageBitmap(selectedBitmap);
                }
                downloadButton.setOnClickListener(downloadClickListener);

                TextView downloadButtonTextView = view.findViewById(R.id.cp_main_game_hasmg_download_button_text);
                downloadButtonTextView.setText(downloadButtonName);
                downloadButtonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().getDimensionPixelSize(R.dimen.main_game_hasmg_download_button_text_font_size));

                hasntMoreGamesButtonLayout.setVisibility(View.INVISIBLE);
            }
            else {
                ImageButton downloadButton = view.findViewById(R.id.cp_main_game_hasntmg_download_button);
                if (downloadButtonBitmap != null && moreGamesButtonBitmap != null) {
                    Bitmap selectedBitmap;
                    if (hasAMainGameBeenCrossPromoted) {
                        selectedBitmap = moreGamesButtonBitmap;
                    }
                    else {
                        selectedBitmap = downloadButtonBitmap;
                    }
                    downloadButton.setImageBitmap(selectedBitmap);
                }
                downloadButton.setOnClickListener(downloadClickListener);

                TextView downloadButtonTextView = view.findViewById(R.id.cp_main_game_hasntmg_download_button_text);
                downloadButtonTextView.setText(downloadButtonName);
                downloadButtonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().getDimensionPixelSize(R.dimen.main_game_hasntmg_download_button_text_font_size));

                hasMoreGamesButtonLayout.setVisibility(View.INVISIBLE);
            }

            int screenWidth = m_activity.getWindow().getDecorView().getWidth();
            int screenHeight = m_activity.getWindow().getDecorView().getHeight();

            m_window = new PopupWindow(view, screenWidth, screenHeight, true);
            m_window.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

            m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

            ZenUtils.setViewBackPressedSupport(m_window);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==================== private ====================//
    private Activity m_activity;
    private final boolean m_areThereAnyMoreGames;
    private final ZenCrossPromotionGameInfo m_mainGame;

    private PopupWindow m_window;

    private static native void informCrossPromotionMainGameClosed(int id);
    private static native void informCrossPromotionMainGameDownloaded(int id);
    private static native void showCrossPromotionMoreGamesDialog(boolean isMainGame);
    private static native boolean hasAMainGameBeenCrossPromoted(int id);
}
