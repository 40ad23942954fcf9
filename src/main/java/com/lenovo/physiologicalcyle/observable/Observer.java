/*
 * Keeps one class-wide listener list, created when the class loads; callers register or unregister
 * listeners, and notifyChange hands the same day object to each in list order.
 */
package com.lenovo.physiologicalcyle.observable;

import com.lenovo.physiologicalcycle.interfaces.UpdateDayInfoInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者
 */

public class Observer {
    public static List<UpdateDayInfoInterface> observableList;
    static {
        observableList = new ArrayList<>();
    }

    /**
     * 添加观察者
     *
     * @param updateDayInfoInterface 要添加的观察者
     */
    public static void addObservable(UpdateDayInfoInterface updateDayInfoInterface) {
        // Duplicates are kept, so a listener added twice is called twice per notification.
        observableList.add(updateDayInfoInterface);
    }

    /**
     * 删除观察者
     *
     * @param updateDayInfoInterface 要删除的观察者
     */
    public static void removeObservable(UpdateDayInfoInterface updateDayInfoInterface){
        // Removes only the first equal entry; an absent listener leaves the list unchanged.
        observableList.remove(updateDayInfoInterface);
    }

    /**
     * 清除观察者
     */
    public static void clearObservable(){
        observableList.clear();
    }

    /**
     * 通知所有观察者
     *
     * @param day 传给观察者的数据
     */
    public static void notifyChange(Object day){
        // Size is reread each pass, so listeners added during a callback are also called.
        for (int i = 0; i < observableList.size(); i++) {
            UpdateDayInfoInterface updateDayInfoInterface = observableList.get(i);
            updateDayInfoInterface.updateDayInfo(day);
        }
    }
}
