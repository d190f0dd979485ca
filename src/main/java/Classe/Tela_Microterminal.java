package Classe;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Painel de fundo da janela principal: desenha a imagem indicada, esticada no tamanho do painel.
 */
public class Tela_Microterminal extends JPanel {

    Image imagem;

    public Tela_Microterminal(String caminho) {
        imagem = new ImageIcon(caminho).getImage();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(imagem, 0, 0, getWidth(), getHeight(), this);
    }
}
