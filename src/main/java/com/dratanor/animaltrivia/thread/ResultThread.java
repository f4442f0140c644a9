/*
 * Drives the result screen's render loop on its own thread. Each frame it locks the canvas, calls
 * the view's update and then painting while holding the holder's lock, and posts the canvas.
 * Because run sets the flag to true on entry, call setRunning(false) after start to stop it.
 */
package com.dratanor.animaltrivia.thread;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.dratanor.animaltrivia.view.ResultView;

public class ResultThread extends Thread{

	private volatile boolean running;
	private SurfaceHolder surfaceHolder;
	private ResultView view;
	
	public ResultThread(SurfaceHolder surfaceHolder, ResultView view) {
		this.surfaceHolder = surfaceHolder;
		this.view = view;
	}

	public void setRunning(boolean run) {
		this.running = run;
	}
	

	@Override
	public void run() {

		Canvas c = null;
		running = true;

		while (running) {
			try {

				c = surfaceHolder.lockCanvas();

				synchronized (surfaceHolder) {
					// A frame shorter than 25 ms is padded by spinning until that much time has
					// passed, capping the loop near 40 frames per second.
					long beginTime = System.currentTimeMillis();

					// buat update game data nya
					try {
						view.update();
					} catch (Exception e) {
						System.out.println(">>ERROR in update");
						System.out.println(e);
					}

					// buat canvas nya
					try {
						view.painting(c);
					} catch (Exception e) {
						System.out.println(">>ERROR in canvas");
						System.out.println(e);
					}

					// each frame takes at least 25 ms
					while ((System.currentTimeMillis() - beginTime) < 25) {
					};
				}

			} catch (Exception e) {
				// An exception outside the two guarded calls, such as one from lockCanvas, stops
				// the loop.
				running = false;
			} finally {
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}

		}
	}
}
