package com.baidu.adp.base;

import com.baidu.megapp.ma.MAService;

/**
 * Service的基类
 */
public abstract class BdBaseService extends MAService {
}
