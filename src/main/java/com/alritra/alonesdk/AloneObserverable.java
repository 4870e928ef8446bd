/*
 * Lazily creates one shared Observable that passes any object given to setMessage on to its
 * registered observers.
 */
package com.alritra.alonesdk;

import java.util.Observable;

public class AloneObserverable extends Observable {
    private  static  AloneObserverable _observerable = null;

    public  static AloneObserverable getObserverable(){
        if(_observerable == null){
            _observerable = new AloneObserverable();
        }
        return _observerable;
    }

    public void setMessage(Object obj)
    {
        // Observable's notifyObservers does nothing unless the changed flag is set, so the flag is
        // raised first.
        _observerable.setChanged();
        _observerable.notifyObservers(obj);
    }
}
