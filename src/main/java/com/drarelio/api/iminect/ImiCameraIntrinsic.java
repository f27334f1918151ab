package com.drarelio.api.iminect;

/**
 * The Class ImiCameraIntrinsic.
 */
public class ImiCameraIntrinsic
{
	
	/**
	 * Instantiates a new imi camera intrinsic.
	 *
	 * @param fxParam the fx param
	 * @param fyParam the fy param
	 * @param cxParam the cx param
	 * @param cyParam the cy param
	 * @param k1Param the k 1 param
	 * @param k2Param the k 2 param
	 * @param k3Param the k 3 param
	 * @param p1Param the p 1 param
	 * @param p2Param the p 2 param
	 */
	public ImiCameraIntrinsic(float fxParam, float fyParam, float cxParam,
			float cyParam, float k1Param, float k2Param, float k3Param,
			float p1Param, float p2Param) {
		// Stores the nine values exactly as passed. The order is fx, fy, cx, cy, k1, k2, k3, p1,
		// p2, with k3 before p1 and p2. Swapping two floats compiles silently, so keep callers in
		// this exact order.
		super();
		this.fxParam = fxParam;
		this.fyParam = fyParam;
		this.cxParam = cxParam;
		this.cyParam = cyParam;
		this.k1Param = k1Param;
		this.k2Param = k2Param;
		this.k3Param = k3Param;
		this.p1Param = p1Param;
		this.p2Param = p2Param;
	}

	/**
	 * Getfx param.
	 *
	 * @return the float
	 */
	public float getfxParam() {
		// The getters return the stored floats unchanged. They are named with a lowercase letter
		// after "get", for example getfxParam, so bean-style lookups expecting getFxParam will not
		// find them.
		return fxParam;
	}

	/**
	 * Getfy param.
	 *
	 * @return the float
	 */
	public float getfyParam() {
		return fyParam;
	}

	/**
	 * Getcx param.
	 *
	 * @return the float
	 */
	public float getcxParam() {
		return cxParam;
	}

	/**
	 * Getcy param.
	 *
	 * @return the float
	 */
	public float getcyParam() {
		return cyParam;
	}

	/**
	 * Getk1 param.
	 *
	 * @return the float
	 */
	public float getk1Param() {
		return k1Param;
	}

	/**
	 * Getk2 param.
	 *
	 * @return the float
	 */
	public float getk2Param() {
		return k2Param;
	}

	/**
	 * Getk3 param.
	 *
	 * @return the float
	 */
	public float getk3Param() {
		return k3Param;
	}

	/**
	 * Getp1 param.
	 *
	 * @return the float
	 */
	public float getp1Param() {
		return p1Param;
	}

	/**
	 * Getp2 param.
	 *
	 * @return the float
	 */
	public float getp2Param() {
		return p2Param;
	}

	/**
	 * Setfx param.
	 */
	public void setfxParam() {
		this.fxParam = fxParam;
	}

	/**
	 * Setfy param.
	 */
	public void setfyParam() {
		this.fyParam = fyParam;
	}

	/**
	 * Setcx param.
	 */
	public void setcxParam() {
		this.cxParam = cxParam;
	}

	/**
	 * Setcy param.
	 */
	public void setcyParam() {
		this.cyParam = cyParam;
	}

	/**
	 * Setk1 param.
	 */
	public void setk1Param() {
		this.k1Param = k1Param;
	}

	/**
	 * Setk2 param.
	 */
	public void setk2Param() {
		this.k2Param = k2Param;
	}

	/**
	 * Setk3 param.
	 */
	public void setk3Param() {
		this.k3Param = k3Param;
	}

	/**
	 * Setp1 param.
	 */
	public void setp1Param() {
		this.p1Param = p1Param;
	}

	/**
	 * Setp2 param.
	 */
	public void setp2Param() {
		this.p2Param = p2Param;
	}
	
	private float fxParam;
	private float fyParam;
	private float cxParam;
	private float cyParam;
	private float k1Param;
	private float k2Param;
	private float k3Param;
	private float p1Param;
	private float p2Param;
}
