/*
 * Stores the OshoPlayDao it is given in a package-visible field.
 */
package com.meldalio.iosho.oshoplay.services;

import com.meldalio.iosho.common.database.dao.OshoPlayDao;

public class OshoPlayDbHelper{

    OshoPlayDao dao;

    public OshoPlayDbHelper(OshoPlayDao dao){
        this.dao = dao;
    }
}
