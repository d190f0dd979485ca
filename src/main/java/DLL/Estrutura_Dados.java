/*
 * Maps the functions of a native microterminal library into Java through JNA and defines the
 * structures passed to its configuration calls. The library is loaded once into the INSTANCE
 * constant, and every call goes through that object: server start and stop, terminal
 * configuration, screen output, key and edit reads, serial traffic and card reads. Most functions
 * take the terminal index as their first argument.
 */
package DLL;

import com.sun.jna.Function;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Structure;
import com.sun.jna.win32.StdCallLibrary;

import java.util.Collections;

public interface Estrutura_Dados extends StdCallLibrary{

	/**
	 * Interface fields are implicitly static final, so this load runs once, when INSTANCE is first
	 * used, and a missing library makes that access fail with an error. On Windows the stdcall
	 * convention of StdCallLibrary applies; elsewhere the C convention is forced.
	 */
	public static Estrutura_Dados INSTANCE = Native.loadLibrary ("src/DLL/MTI_7000", Estrutura_Dados.class,
			Platform.isWindows() ? Collections.emptyMap() : Collections.singletonMap(Library.OPTION_CALLING_CONVENTION, Function.C_CONVENTION));	
	
	//INICIA O SERVIDOR(parametros): ponteiro para os terminais;porta do servidor;nºporta UDP
	public int mt_startserver(int[] terminais,int porta_servidor,int porta_udp);
	
	//DESLIGA O SERVIDOR
	public void mt_finishserver();
	
	public String mt_ipfromid(int terminais);
	
	public int mt_restart(int terminais);
	
	//CONFIGURA OS DADOS DO TERMINAL (PARAMETROS;INDICE EM SI;PONTEIRO PARA estrutura_ethernet)
	public int mt_sendconfig(int terminais,Structure servidor_ou_cliente);
	
	/**
	 * JNA reads the native memory back into the passed Structure after the call, so the get
	 * functions fill in the object they are given.
	 */
	public int mt_getconfig(int terminais,Structure servidor_ou_cliente);
	
	public int mt_reqconfig(int terminais);
	
	public int mt_reqexconfig(int terminais);
	
	public int mt_sendexconfig(int terminais,Structure servidor_ou_cliente);
	
	public int mt_getexconfig(int terminais,Structure servidor_ou_cliente);
	
	public String mt_inet_ntoa_inv(int ip);
	
	public String mt_inet_ntoa(int ip);
	
	public int mt_inet_addr_inv(String ip);
	
	//TUDO QUE É ENVIADO AO TERMINAL
	public int mt_backspace(int terminais);
	
	public int mt_carret(int terminais);
	
    public int mt_linefeed(int terminais);
	
	public int mt_formfeed(int terminais);
	
	public int mt_gotoxy(int terminais,int linha,int coluna);
	
	public int mt_gotoxyref(int terminais,int linha,int coluna);
	
	public int mt_dispstr(int terminais, String o_que);
	
	public int mt_dispch(int terminais, char o_que);
	
	public int mt_dispclrln(int terminais, int o_que);
	
	/**
	 * JNA passes Java booleans as 32-bit integers and Strings as NUL-terminated native strings.
	 */
	public int mt_seteditstring(int terminais, String o_que, boolean exibir, boolean secret);
	
	/**
	 * The byte array is copied to native memory and copied back after the call, so the caller must
	 * size it to hold the result.
	 */
	public int mt_geteditstring(int terminais, byte[] o_que);
	
	public int mt_setenablekey(int terminais, boolean o_que);
	
	public int mt_setbeep(int terminais, boolean o_que);
	
	public int mt_setbeepkey(int terminais, int o_que);

	
	//TUDO QUE É RECEBIDO DO TERMINAL
	public int mt_getkey(int terminais, byte[] o_que);
	
	public int mt_setenableserial(int terminais, byte porta, boolean enviar_receber);
	
	/**
	 * Overloaded by argument type: the String form passes a NUL-terminated string and the byte[]
	 * form the raw array.
	 */
	public int mt_sendbinserial(int terminais, byte porta, String o_que, byte fim_mensagem); 
	
	public int mt_sendbinserial(int terminais, byte porta, byte[] o_que, byte fim_mensagem);
	
	public int mt_getserial(int terminais,  int[] porta, byte[] o_que);
	
	public int mt_sendconfigserial(int terminais, Structure o_que);
	
	public int mt_reqconfigserial(int terminais, byte porta);
	
	public int mt_getconfigserial(int terminais, Structure o_que);
	
	public int mt_settermserial(int terminais, int dias, int horas, int minutos);
	
	public int mt_sendsetcard(int terminais, boolean o_que);
	
	public int mt_getcardbuf(int terminais, byte[] o_que);
	
	/**
	 * FieldOrder fixes the native memory layout and must list every field in the order the native
	 * struct declares them.
	 */
	@Structure.FieldOrder({"baud_rate", "bits", "parity", "stop", "handshake"})
	public static class Enviar_Serial extends Structure {
		
		public int baud_rate;
		public short bits, parity, stop;
		public byte handshake;
	}

	@Structure.FieldOrder({"com", "configuracao"})
	public static class Enviar_Serial_Auxiliar extends Structure
	{
		public byte com;
		// A nested Structure field is laid out by value inside the outer structure, after com and
		// any alignment padding.
		public Enviar_Serial configuracao;
		
	}
	

	@Structure.FieldOrder({"baud_rate", "bits", "parity", "stop", "handshake"})
	public static class Receber_Serial extends Structure
	{
				
		public int baud_rate;
		public short bits, parity, stop;
		public byte handshake;
	}

	@Structure.FieldOrder({"gateway", "dns", "terminal"})
	public static class Dns extends Structure
	{
		
		public int gateway, dns;
		// JNA sizes array fields from their value, so this array must be created with its length
		// here.
		public byte terminal[] = new byte[16];
	}

	@Structure.FieldOrder({"cliente", "servidor", "mascara", "dinamico"})
	public static class Ethernet extends Structure 
	{
		
		public int cliente, servidor, mascara, dinamico;
	}

}
