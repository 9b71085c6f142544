package com.brilano.crosspromotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.safedk.android.utils.Logger;
import com.brilano.thirdparty.R;
import com.brilano.tortanix.ZenUtils;

public class ZenCrossPromotionMoreGamesView {
    //==================== public ====================//
    public ZenCrossPromotionMoreGamesView(Activity activity, ZenCrossPromotionGameInfo[] moreGames, String rewardButtonImage, String buttonImage, String downloadButtonName, String title, boolean bUseTransparentBG) {
        m_window = null;
        m_activity = activity;
        m_inflater = null;
        m_moreGames = moreGames;

        // Cached images are stored under the md5 of their url
        try {
            m_inflater = (LayoutInflater)m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = m_inflater.inflate(R.layout.cross_promotion_more_games, m_activity.findViewById(R.id.cross_promotion_more_games));

            if (bUseTransparentBG)
                view.setBackgroundDrawable(m_activity.getResources().getDrawable(R.drawable.cpmg_background));

            ZenUtils.setViewSystemUiVisibility(view);

            {
                TextView textView = view.findViewById(R.id.cp_more_games_title_text);
                textView.setText(title);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().getDimensionPixelSize(R.dimen.more_game_title_text_font_size));
            }

            {
                ImageButton button = view.findViewById(R.id.cp_more_games_close_button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_window.dismiss();
                        informCrossPromotionMoreGamesClosed();
                    }
                });
            }

            {
                ListView listView = view.findViewById(R.id.cp_more_games_list);
                ZenCrossPromotionMoreGamesListAdapter listAdapter = new ZenCrossPromotionMoreGamesListAdapter(rewardButtonImage, buttonImage, downloadButtonName);
                listView.setAdapter(listAdapter);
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
    private class ZenCrossPromotionMoreGamesListAdapter extends BaseAdapter {
        //==================== public ====================//
        public ZenCrossPromotionMoreGamesListAdapter(String rewardButtonImage, String buttonImage, String downloadButtonName) {
            m_rewardButtonImageUrl = rewardButtonImage;
            m_buttonImageUrl = buttonImage;
            m_downloadButtonText = downloadButtonName;
        }

        @Override
        public int getCount() {
            return m_moreGames.length;
        }

        @Override
        public Object getItem(int i) {
            return m_moreGames[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = m_inflater.inflate(R.layout.cross_promotion_more_games_item, viewGroup, false);
            final ZenCrossPromotionGameInfo gameInfo = m_moreGames[i];

            {
                ImageView imageView = view.findViewById(R.id.cp_more_games_item_background);

                String filePath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(gameInfo.getIcon()));
                imageView.setImageDrawable(Drawable.createFromPath(filePath));
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        m_window.dismiss();

                        Intent callBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(gameInfo.getLink()));
                        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(m_activity, callBrowser);
                        informCrossPromotionOneOfMoreGamesDownloaded(gameInfo.getId());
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

            ImageButton downloadButton = view.findViewById(R.id.cp_more_games_item_download_button);

            String imageUrl;
            if (hasAMoreGameBeenCrossPromoted(gameInfo.getId())) {
                imageUrl = m_buttonImageUrl;
            }
            else {
                imageUrl = m_rewardButtonImageUrl;
            }

            if (imageUrl != null && !imageUrl.isEmpty()) {
                String filePath = ZenUtils.getFilePath(m_activity, ZenUtils.getMd5(imageUrl));
                downloadButton.setImageBitmap(BitmapFactory.decodeFile(filePath));
            }
            downloadButton.setOnClickListener(onClickListener);

            TextView downloadButtonTextView = view.findViewById(R.id.cp_more_games_item_download_button_text);
            downloadButtonTextView.setText(m_downloadButtonText);
            downloadButtonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_activity.getResources().getDimensionPixelSize(R.dimen.download_button_text_font_size));

            return view;
        }

        //==================== private ====================//
        private final String m_rewardButtonImageUrl;
        private final String m_buttonImageUrl;
        private final String m_downloadButtonText;
    }

    private Activity m_activity;

    private final ZenCrossPromotionGameInfo[] m_moreGames;

    private PopupWindow m_window;
    LayoutInflater m_inflater;

    private static native void informCrossPromotionMoreGamesClosed();
    private static native void informCrossPromotionOneOfMoreGamesDownloaded(int id);
    private static native boolean hasAMoreGameBeenCrossPromoted(int id);
}
