/*
 * Serves a small image showing a random four-digit code and stores the same code in the HTTP
 * session under login.VerifyCode, where the verify code interceptor reads it. Each GET or POST
 * draws a fresh code, so a newer request replaces the stored one before any check runs.
 */
package com.rentedex.v3x.login;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class VerifyCodeImageServlet extends HttpServlet {
    private static final String CONTENT_TYPE = "image/jpeg; charset=UTF-8";

    private static final Color[] colors = new Color[] {
    		Color.GRAY, Color.YELLOW, Color.LIGHT_GRAY, Color.PINK, Color.ORANGE }; // 干扰线颜色

    private static final int HEIGHT = 18; // 图片高度

    private static final int WIDTH = 44; // 图片宽度

    private static Font myFont = new Font("Georgia", Font.BOLD, 14); // 验证字体
    
    public void init() throws ServletException {
    	
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setContentType(CONTENT_TYPE);

        // 设置HTTP响应头制止浏览器缓存图片。
		response.setHeader("Cache-Control", "no-store"); // HTTP 1.1
		response.setHeader("Pragma", "no-cache"); // HTTP 1.0
		response.setDateHeader("Expires", 0L); // 代理服务器缓存

		ServletOutputStream sos = response.getOutputStream();

		// 取得随机验证字符串
		String rand = getCode();

        // 保存验证码串到session
        HttpSession session = request.getSession();
        // Stored before the image is drawn; the interceptor compares user input to this value
        // ignoring case and removes it after one check.
        session.setAttribute("login.VerifyCode", rand);

        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();

        // 填充背景色
        g.setColor(Color.WHITE);
        // The one-pixel border left unfilled stays black, the default colour of a new TYPE_INT_RGB
        // image.
        g.fillRect(1, 1, WIDTH - 2, HEIGHT - 2);

        // 用不同颜色的随机线条给用户制造出识别号码的障碍
        Random rand1 = new Random();
        for (int i = 0; i < 8; i++) {
            g.setColor(colors[i % 4]);
            g.drawLine(rand1.nextInt(WIDTH - 2) + 1, 1, rand1.nextInt(WIDTH - 2) + 1, HEIGHT - 2);
        }

        // 在图片上输出验证码数字
        g.setColor(Color.RED);
        g.setFont(myFont);
        char[] chars = rand.toCharArray();
        for(int i = 0; i < 4; i++) {
        	// Digits sit 9 pixels apart starting at x=4, so the fourth begins at x=31 inside the
        	// 44-pixel width, on a baseline at y=13.
        	g.drawString(String.valueOf(chars[i]), (i * 9) + 4, HEIGHT - 5);
        }
        // 写出验证码图片

        ImageIO.write(image, "jpeg", sos);
        sos.close();
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

    public void destroy() {
    }

    /**
	 * 取得验证字符串
	 */
	private static String getCode() {
		Random random = new SecureRandom();
		// nextInt(9999) gives 0 to 9998; values below 1000 are shifted up by 1000, so the result
		// always has four digits, e.g. 37 becomes 1037, which the drawing loop relies on.
		int i = random.nextInt( 9999 );
		if( 0 <= i && i < 1000 ) {
			i += 1000;
		}
		return String.valueOf( i );
	}
}
