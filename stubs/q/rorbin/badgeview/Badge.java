// Stand-in for BadgeView's Badge; the library is not served by Maven Central.
package q.rorbin.badgeview;

public interface Badge {

    Badge setBadgeNumber(int number);

    int getBadgeNumber();
}
