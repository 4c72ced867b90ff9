/*
 * One menu tile: a title, which is also MenuAdapter's routing key, and a drawable id.
 */
package melvivex.user.epaymentnas;

public class MenuData {
    public String menuName;
    public int menuPic;

    public MenuData(String menuName, int menuPic) {
        this.menuName = menuName;
        this.menuPic = menuPic;
    }
}
