package cn.garrilix.motu.photowonder;

import android.app.Service;

/**
 * Base of the MV services.
 */
public abstract class BaseService extends Service {
}
