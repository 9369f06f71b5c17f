// Stand-in for Animated-Icons (com.github.tarek360:Animated-Icons): a small replacement written for this project.
package tarek360.animated.icons;

import tarek360.animated.icons.drawables.NotificationAlertIcon;

public class IconFactory {
    public static NotificationAlertIcon iconNotificationAlert() {
        return new NotificationAlertIcon();
    }
}
