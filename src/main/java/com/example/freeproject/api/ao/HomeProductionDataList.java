/*
 * One page of home products, with its page number and page size and the banners sent with it.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class HomeProductionDataList extends BaseAo {
	private static final long serialVersionUID = 1L;
	public List<HomeProductionAo> list;
	public int page_id;
	public int pagesize;
	public List<BannerAo> banner;
}
