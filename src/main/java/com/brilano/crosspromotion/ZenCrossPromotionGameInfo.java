/*
 * Holds one promoted game's id, name, description, link and the url strings of its badge, portrait
 * image, landscape image and icon. Values are set only in the constructor and read through
 * getters, with no setters; the cross-promotion views hash these url strings with md5 to find the
 * cached image files.
 */
package com.brilano.crosspromotion;

public class ZenCrossPromotionGameInfo {
    //==================== public ====================//
    public ZenCrossPromotionGameInfo(int id, String name, String badgeImage, String image,
        String imageLandscape, String description, String icon, String link) {
        // Arguments are stored exactly as given, with no null or empty checks.
        m_id = id;
        m_name = name;
        m_badgeImage = badgeImage;
        m_image = image;
        m_imageLandscape = imageLandscape;
        m_description = description;
        m_icon = icon;
        m_link = link;
    }

    /**
     * The id is the key passed to the native download and close callbacks and to the
     * has-been-cross-promoted queries.
     */
    public int getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    public String getBadgeImage() {
        return m_badgeImage;
    }

    public String getImage() {
        return m_image;
    }

    public String getImageLandscape() {
        return m_imageLandscape;
    }

    public String getDescription() {
        return m_description;
    }

    public String getIcon() {
        return m_icon;
    }

    public String getLink() {
        return m_link;
    }

    //==================== private ====================//
    private int m_id;
    private String m_name;
    private String m_badgeImage;
    private String m_image;
    private String m_imageLandscape;
    private String m_description;
    private String m_icon;
    private String m_link;
}
